/*
 * Dagger members injector for CroppingActivity. create wraps a database provider, and each
 * injectMembers call takes one database from that provider and passes it to the static
 * injectKeyRingDatabase.
 */
package com.calmera.card_photos;

import com.calmera.db.KeyRingDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the activity's injected field by direct assignment, so the field cannot be private.
 */
public final class CroppingActivity_MembersInjector implements MembersInjector<CroppingActivity> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  public CroppingActivity_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
  }

  public static MembersInjector<CroppingActivity> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    return new CroppingActivity_MembersInjector(keyRingDatabaseProvider);
  }

  @Override
  public void injectMembers(CroppingActivity instance) {
    // Calls get() once per injection. Whether the database is shared between activities depends on
    // the provider.
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
  }

  /**
   * Static, so a database already in hand can be assigned without going through a provider.
   */
  public static void injectKeyRingDatabase(CroppingActivity instance,
      KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }
}
