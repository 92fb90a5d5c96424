/*
 * Roots the application's object graph. One @Singleton component gathers the injection-support
 * modules, the activity, fragment and service injector modules, six worker modules, and the API
 * and application modules, then injects MainApplication.
 */
package com.calmera.dagger;

import com.calmera.application.MainApplication;
import com.calmera.shoppinglists.ImageDownloadWorker;
import com.calmera.syncer.ShoppingListSyncWorker;
import com.calmera.workers.ClientRetailersWorker;
import com.calmera.workers.CurrentLocationWorker;
import com.calmera.workers.FirebaseRegistrationWorker;
import com.calmera.workers.ProgramsSyncWorker;

import dagger.Component;
import dagger.android.AndroidInjectionModule;
import dagger.android.AndroidInjector;
import dagger.android.support.AndroidSupportInjectionModule;

import javax.inject.Singleton;

@Singleton
@Component(modules = {
        AndroidSupportInjectionModule.class,
        AndroidInjectionModule.class,
        ApplicationActivityModule.class,
        ApplicationFragmentModule.class,
        ApplicationServiceModule.class,
        ShoppingListSyncWorker.Module.class,
        ImageDownloadWorker.Module.class,
        ClientRetailersWorker.Module.class,
        ProgramsSyncWorker.Module.class,
        FirebaseRegistrationWorker.Module.class,
        CurrentLocationWorker.Module.class,
        ApiModule.class,
        ApplicationModule.class,
})
public interface ApplicationComponent extends AndroidInjector<MainApplication> {
    @Override
    void inject(MainApplication app);
}
