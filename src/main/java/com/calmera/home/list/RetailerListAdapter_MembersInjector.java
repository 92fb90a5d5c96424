/*
 * Fills the keyRingDatabase field of a RetailerListAdapter. injectMembers takes a KeyRingDatabase
 * from the provider on each call and assigns it through the static injectKeyRingDatabase, which
 * callers can also use with a database they already hold.
 */
package com.calmera.home.list;

import com.calmera.db.KeyRingDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RetailerListAdapter_MembersInjector implements MembersInjector<RetailerListAdapter> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  public RetailerListAdapter_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
  }

  public static MembersInjector<RetailerListAdapter> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    return new RetailerListAdapter_MembersInjector(keyRingDatabaseProvider);
  }

  @Override
  public void injectMembers(RetailerListAdapter instance) {
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
  }

  public static void injectKeyRingDatabase(
      RetailerListAdapter instance, KeyRingDatabase keyRingDatabase) {
    // Writes the field directly, so RetailerListAdapter must not make it private.
    instance.keyRingDatabase = keyRingDatabase;
  }
}
