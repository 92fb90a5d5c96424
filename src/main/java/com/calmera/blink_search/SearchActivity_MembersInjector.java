/*
 * Dagger members injector that sets SearchActivity.keyRingDatabase. create wraps a database
 * provider. injectMembers takes one database from that provider and passes it to
 * injectKeyRingDatabase, which assigns the field directly, so the field cannot be private.
 */
package com.calmera.blink_search;

import com.calmera.db.KeyRingDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SearchActivity_MembersInjector implements MembersInjector<SearchActivity> {

    private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

    public SearchActivity_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider) {
        this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    }

    public static MembersInjector<SearchActivity> create(Provider<KeyRingDatabase> keyRingDatabaseProvider) {
        return new SearchActivity_MembersInjector(
                keyRingDatabaseProvider);
    }

    @Override
    public void injectMembers(SearchActivity instance) {
        // Calls get() once per injection. Whether instances are shared depends on the provider.
        injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
    }

    /**
     * Being static, this can set the field with any database already in hand, without going
     * through a provider.
     */
    public static void injectKeyRingDatabase(SearchActivity instance, KeyRingDatabase keyRingDatabase) {
        instance.keyRingDatabase = keyRingDatabase;
    }

}
