/*
 * Sets CardAddedActivity's injected database field. The constructor or create stores a Provider.
 * Each injectMembers call then takes a database from it and assigns it through
 * injectKeyRingDatabase. This must happen before the activity's onCreate reaches its non-null
 * check.
 */
package com.calmera.add_card;

import com.calmera.db.KeyRingDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardAddedActivity_MembersInjector implements MembersInjector<CardAddedActivity> {
    private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

    public CardAddedActivity_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider) {
        this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    }

    public static MembersInjector<CardAddedActivity> create(Provider<KeyRingDatabase> keyRingDatabaseProvider) {
        return new CardAddedActivity_MembersInjector(keyRingDatabaseProvider);
    }

    @Override
    public void injectMembers(CardAddedActivity instance) {
        // get() is called anew on every injection. Whether it returns the same instance depends on
        // the provider's binding.
        injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
    }

    public static void injectKeyRingDatabase(CardAddedActivity instance, KeyRingDatabase keyRingDatabase) {
        instance.keyRingDatabase = keyRingDatabase;
    }
}
