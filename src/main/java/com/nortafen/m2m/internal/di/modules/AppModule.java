/*
 * Binds app-wide basics from one Context given at construction. That Context is handed out
 * unchanged, and it is used to build LocalData and ConnectivityUtils. DebugUtils needs no input.
 */
package com.nortafen.m2m.internal.di.modules;

import android.content.Context;

import com.nortafen.m2m.internal.data.LocalData;
import com.nortafen.m2m.internal.util.ConnectivityUtils;
import com.nortafen.m2m.internal.util.DebugUtils;

import dagger.Provides;

import javax.inject.Singleton;

@dagger.Module
public class AppModule {
    /**
     * This field is set only by the constructor and is shared by every provide method. A null here
     * makes the Context factory throw on get().
     */
    private Context appContext;

    public AppModule(Context appContext) {
        this.appContext = appContext;
    }

    @Provides @Singleton
    Context appContext() {
        return appContext;
    }

    @Provides @Singleton
    LocalData localData() {
        return new LocalData(appContext);
    }

    @Provides @Singleton
    ConnectivityUtils connectivityUtils() {
        return new ConnectivityUtils(appContext);
    }

    @Provides @Singleton
    DebugUtils debugUtils() {
        return new DebugUtils();
    }
}
