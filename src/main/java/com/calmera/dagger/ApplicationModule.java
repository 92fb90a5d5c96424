/*
 * Supplies application-wide singletons from the MainApplication the module is built with: the app
 * Context, the key-ring database and an observable wrapper over it, settings, an Account that
 * combines settings and database, a CircularDataSource and Picasso.
 */
package com.calmera.dagger;

import android.content.Context;

import com.calmera.account.Account;
import com.calmera.application.MainApplication;
import com.calmera.db.CircularDataSource;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.KeyRingObservableDatabase;
import com.calmera.settings.KeyRingSettings;
import com.squareup.picasso.Picasso;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApplicationModule {
    private final MainApplication application;

    public ApplicationModule(MainApplication application) {
        this.application = application;
    }

    @ForApplication
    @Provides
    @Singleton
    Context provideApplicationContext() {
        return this.application;
    }

    @Provides
    @Singleton
    KeyRingDatabase provideKeyRingDatabase() {
        return new KeyRingDatabase(this.application);
    }

    /**
     * Receives the KeyRingDatabase from the graph instead of creating one, so the wrapper and
     * every other consumer share the same singleton database.
     */
    @Provides
    @Singleton
    KeyRingObservableDatabase provideKeyRingObservableDatabase(KeyRingDatabase keyRingDatabase) {
        return new KeyRingObservableDatabase(keyRingDatabase);
    }

    @Provides
    @Singleton
    KeyRingSettings provideKeyRingSettings() {
        return new KeyRingSettings(this.application);
    }

    @Provides
    @Singleton
    Account provideAccount(KeyRingSettings keyRingSettings, KeyRingDatabase keyRingDatabase) {
        return new Account(keyRingSettings, keyRingDatabase);
    }

    @Provides
    @Singleton
    CircularDataSource provideCircularDataSource() {
        return new CircularDataSource();
    }

    /**
     * Picasso.get() returns the library's global instance, so the graph hands out that shared
     * object.
     */
    @Provides
    @Singleton
    Picasso providePicasso() {
        return Picasso.get();
    }

}
