/*
 * Creates DatabaseSweeperJob instances for Dagger. provideInstance constructs the job and sets
 * keyRingDatabase through the members injector, drawing a value from the provider on each call.
 * create only wraps the provider. newDatabaseSweeperJob leaves the field null.
 */
package com.calmera.syncer;

import com.calmera.db.KeyRingDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatabaseSweeperJob_Factory implements Factory<DatabaseSweeperJob> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  public DatabaseSweeperJob_Factory(Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
  }

  @Override
  public DatabaseSweeperJob get() {
    return provideInstance(keyRingDatabaseProvider);
  }

  public static DatabaseSweeperJob provideInstance(
      Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    // The database is a field, not a constructor parameter, so it is assigned after construction.
    DatabaseSweeperJob instance = new DatabaseSweeperJob();
    DatabaseSweeperJob_MembersInjector.injectKeyRingDatabase(
        instance, keyRingDatabaseProvider.get());
    return instance;
  }

  public static DatabaseSweeperJob_Factory create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    return new DatabaseSweeperJob_Factory(keyRingDatabaseProvider);
  }

  public static DatabaseSweeperJob newDatabaseSweeperJob() {
    return new DatabaseSweeperJob();
  }
}
