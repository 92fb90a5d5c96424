/*
 * Produces an Account for the graph. It holds the module and providers for settings and database,
 * and get() resolves both dependencies and passes them to the module's provideAccount. No scoping
 * is applied here, so each get() builds a new Account, and singleton reuse must come from whatever
 * wraps this factory.
 */
package com.calmera.dagger;

import com.calmera.account.Account;
import com.calmera.db.KeyRingDatabase;
import com.calmera.settings.KeyRingSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideAccountFactory implements Factory<Account> {
  private final ApplicationModule module;

  private final Provider<KeyRingSettings> keyRingSettingsProvider;

  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  public ApplicationModule_ProvideAccountFactory(
          ApplicationModule module,
          Provider<KeyRingSettings> keyRingSettingsProvider,
          Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    this.module = module;
    this.keyRingSettingsProvider = keyRingSettingsProvider;
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
  }

  @Override
  public Account get() {
    return provideAccount(module, keyRingSettingsProvider.get(), keyRingDatabaseProvider.get());
  }

  public static ApplicationModule_ProvideAccountFactory create(
          ApplicationModule module,
          Provider<KeyRingSettings> keyRingSettingsProvider,
          Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    return new ApplicationModule_ProvideAccountFactory(module, keyRingSettingsProvider, keyRingDatabaseProvider);
  }

  public static Account provideAccount(
          ApplicationModule instance, KeyRingSettings keyRingSettings, KeyRingDatabase keyRingDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideAccount(keyRingSettings, keyRingDatabase));
  }
}
