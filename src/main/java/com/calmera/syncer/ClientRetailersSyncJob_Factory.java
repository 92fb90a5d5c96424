/*
 * Builds ClientRetailersSyncJob instances for Dagger. get() delegates to provideInstance, which
 * calls the no-argument constructor and then assigns both fields through the members injector's
 * static setters. Each call draws a value from each Provider. create only wraps the providers.
 * newClientRetailersSyncJob returns a job with both fields still null.
 */
package com.calmera.syncer;

import com.calmera.db.KeyRingDatabase;
import com.calmera.settings.KeyRingSettings;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ClientRetailersSyncJob_Factory implements Factory<ClientRetailersSyncJob> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  private final Provider<KeyRingSettings> keyRingSettingsProvider;

  public ClientRetailersSyncJob_Factory(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    this.keyRingSettingsProvider = keyRingSettingsProvider;
  }

  @Override
  public ClientRetailersSyncJob get() {
    return provideInstance(keyRingDatabaseProvider, keyRingSettingsProvider);
  }

  public static ClientRetailersSyncJob provideInstance(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider) {
    // The dependencies are fields rather than constructor parameters, so the object is built first
    // and filled in afterwards.
    ClientRetailersSyncJob instance = new ClientRetailersSyncJob();
    ClientRetailersSyncJob_MembersInjector.injectKeyRingDatabase(
        instance, keyRingDatabaseProvider.get());
    ClientRetailersSyncJob_MembersInjector.injectKeyRingSettings(
        instance, keyRingSettingsProvider.get());
    return instance;
  }

  public static ClientRetailersSyncJob_Factory create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider) {
    return new ClientRetailersSyncJob_Factory(keyRingDatabaseProvider, keyRingSettingsProvider);
  }

  /**
   * The returned job has no dependencies, so its onRunJob would fail the checkNotNull checks
   * unless something injects it first.
   */
  public static ClientRetailersSyncJob newClientRetailersSyncJob() {
    return new ClientRetailersSyncJob();
  }
}
