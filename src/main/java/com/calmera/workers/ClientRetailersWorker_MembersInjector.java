/*
 * Gives a ClientRetailersWorker its KeyRingDatabase and KeyRingSettings through the worker's
 * setters. injectMembers takes one object from each stored Provider, the database first and then
 * the settings, and passes each to a static helper that calls the matching setter. The static
 * helpers can also be called directly with objects that are already built.
 */
package com.calmera.workers;

import com.calmera.db.KeyRingDatabase;
import com.calmera.settings.KeyRingSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ClientRetailersWorker_MembersInjector implements MembersInjector<ClientRetailersWorker> {
  private final Provider<KeyRingDatabase> databaseProvider;

  private final Provider<KeyRingSettings> settingsProvider;

  public ClientRetailersWorker_MembersInjector(Provider<KeyRingDatabase> databaseProvider,
      Provider<KeyRingSettings> settingsProvider) {
    this.databaseProvider = databaseProvider;
    this.settingsProvider = settingsProvider;
  }

  public static MembersInjector<ClientRetailersWorker> create(
      Provider<KeyRingDatabase> databaseProvider, Provider<KeyRingSettings> settingsProvider) {
    return new ClientRetailersWorker_MembersInjector(databaseProvider, settingsProvider);
  }

  @Override
  public void injectMembers(ClientRetailersWorker instance) {
    // Each injection calls get() on the provider again, so whether the worker shares an instance
    // with other objects depends on how that provider is scoped.
    injectSetKeyRingDatabase(instance, databaseProvider.get());
    injectSetKeyRingSettings(instance, settingsProvider.get());
  }

  public static void injectSetKeyRingDatabase(ClientRetailersWorker instance,
      KeyRingDatabase keyRingDatabase) {
    instance.setKeyRingDatabase(keyRingDatabase);
  }

  public static void injectSetKeyRingSettings(ClientRetailersWorker instance,
      KeyRingSettings keyRingSettings) {
    instance.setKeyRingSettings(keyRingSettings);
  }
}
