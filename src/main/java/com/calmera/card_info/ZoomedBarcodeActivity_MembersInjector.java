/*
 * Supplies ZoomedBarcodeActivity's KeyRingDatabase field: create wraps a Provider, and
 * injectMembers takes one instance from it and assigns it straight to the package-visible field,
 * which onCreate then checks for null.
 */
package com.calmera.card_info;

import com.calmera.db.KeyRingDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("WeakerAccess")
public final class ZoomedBarcodeActivity_MembersInjector implements MembersInjector<ZoomedBarcodeActivity> {
    private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

    public ZoomedBarcodeActivity_MembersInjector(
            Provider<KeyRingDatabase> keyRingDatabaseProvider) {
        this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    }

    public static MembersInjector<ZoomedBarcodeActivity> create(
            Provider<KeyRingDatabase> keyRingDatabaseProvider) {
        return new ZoomedBarcodeActivity_MembersInjector(keyRingDatabaseProvider);
    }

    @Override
    public void injectMembers(ZoomedBarcodeActivity instance) {
        // get() is called on each injection, so the Provider alone decides whether instances are
        // shared.
        injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
    }

    public static void injectKeyRingDatabase(ZoomedBarcodeActivity instance,
            KeyRingDatabase keyRingDatabase) {
        instance.keyRingDatabase = keyRingDatabase;
    }
}
