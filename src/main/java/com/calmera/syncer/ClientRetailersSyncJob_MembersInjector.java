/*
 * Fills the two package-private fields of an existing ClientRetailersSyncJob. injectMembers takes
 * one value from each stored Provider and hands it to the matching static setter. The factory
 * calls the static setters directly with values it has already obtained.
 */
package com.calmera.syncer;

import com.calmera.db.KeyRingDatabase;
import com.calmera.settings.KeyRingSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClientRetailersSyncJob_MembersInjector
    implements MembersInjector<ClientRetailersSyncJob> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  private final Provider<KeyRingSettings> keyRingSettingsProvider;

  public ClientRetailersSyncJob_MembersInjector(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    this.keyRingSettingsProvider = keyRingSettingsProvider;
  }

  public static MembersInjector<ClientRetailersSyncJob> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider) {
    return new ClientRetailersSyncJob_MembersInjector(
        keyRingDatabaseProvider, keyRingSettingsProvider);
  }

  @Override
  public void injectMembers(ClientRetailersSyncJob instance) {
    // A new value is requested from each Provider on every call. Whether that is the same object
    // each time depends on how the binding is scoped.
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
    injectKeyRingSettings(instance, keyRingSettingsProvider.get());
  }

  /**
   * This static setter can assign the field directly only because the field is package-private and
   * this class is in the same package.
   */
  public static void injectKeyRingDatabase(
      ClientRetailersSyncJob instance, KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }

  public static void injectKeyRingSettings(
      ClientRetailersSyncJob instance, KeyRingSettings keyRingSettings) {
    instance.keyRingSettings = keyRingSettings;
  }
}
