/*
 * Builds one AppComponent lazily from the application context and hands that same instance to
 * every caller for the life of the process.
 */
package com.nortafen.m2m.internal.di;

import android.content.Context;

import com.nortafen.m2m.internal.di.components.AppComponent;
import com.nortafen.m2m.internal.di.components.DaggerAppComponent;
import com.nortafen.m2m.internal.di.modules.AppModule;

/**
 * Holds the SDK's single Dagger component, built on first use from the application context.
 */
public class ComponentManager {
    public static final ComponentManager instance = new ComponentManager();

    private AppComponent appComponent;

    private ComponentManager() {
    }

    /**
     * Synchronized so that concurrent first calls build only one component. Later calls ignore the
     * context they pass.
     */
    public synchronized AppComponent getAppComponent(Context context) {
        if (appComponent == null) {
            appComponent = DaggerAppComponent.builder()
                    .appModule(new AppModule(context.getApplicationContext()))
                    .build();
        }
        return appComponent;
    }
}
