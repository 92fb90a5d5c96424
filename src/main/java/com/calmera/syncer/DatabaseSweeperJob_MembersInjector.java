/*
 * Assigns the package-private keyRingDatabase field on an existing DatabaseSweeperJob.
 * injectMembers uses the stored provider. The static setter lets the factory assign a value it has
 * already fetched, and it works only because both classes share a package.
 */
package com.calmera.syncer;

import com.calmera.db.KeyRingDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DatabaseSweeperJob_MembersInjector implements MembersInjector<DatabaseSweeperJob> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  public DatabaseSweeperJob_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
  }

  public static MembersInjector<DatabaseSweeperJob> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    return new DatabaseSweeperJob_MembersInjector(keyRingDatabaseProvider);
  }

  @Override
  public void injectMembers(DatabaseSweeperJob instance) {
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
  }

  public static void injectKeyRingDatabase(
      DatabaseSweeperJob instance, KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }
}
