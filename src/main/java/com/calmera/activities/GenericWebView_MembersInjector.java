/*
 * Fills the three injectable fields of GenericWebView from Dagger providers. create builds the
 * injector from one provider each for the account, the database and the settings. injectMembers
 * asks each provider for a value in that order and assigns it straight to the screen's field. The
 * static inject methods each set a single field and can be called on their own with a ready value.
 */
package com.calmera.activities;

import com.calmera.account.Account;
import com.calmera.db.KeyRingDatabase;
import com.calmera.settings.KeyRingSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds only the providers; a value is fetched from each provider on every injectMembers call, not
 * when the injector is built.
 */
public final class GenericWebView_MembersInjector implements MembersInjector<GenericWebView> {
  private final Provider<Account> keyRingAccountProvider;
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;
  private final Provider<KeyRingSettings> keyRingSettingsProvider;

  public GenericWebView_MembersInjector(Provider<Account> keyRingAccountProvider, Provider<KeyRingDatabase> keyRingDatabaseProvider, Provider<KeyRingSettings> keyRingSettingsProvider) {
    this.keyRingAccountProvider = keyRingAccountProvider;
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    this.keyRingSettingsProvider = keyRingSettingsProvider;
  }

  public static MembersInjector<GenericWebView> create(Provider<Account> keyRingAccountProvider, Provider<KeyRingDatabase> keyRingDatabaseProvider, Provider<KeyRingSettings> keyRingSettingsProvider) {
    
    return new GenericWebView_MembersInjector(keyRingAccountProvider, keyRingDatabaseProvider, keyRingSettingsProvider);
  }

  @Override
  public void injectMembers(GenericWebView instance) {
    
    // Each call to get() runs at injection time, so what the screen receives is whatever the
    // providers hand out at that moment.
    injectKeyRingAccount(instance, keyRingAccountProvider.get());
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
    injectKeyRingSettings(instance, keyRingSettingsProvider.get());
  }

  /**
   * Writes the field directly, so the field on GenericWebView must stay visible to this package
   * for the assignment to compile.
   */
  public static void injectKeyRingAccount(GenericWebView instance, Account keyRingAccount) {
    instance.keyRingAccount = keyRingAccount;
  }

  public static void injectKeyRingDatabase(GenericWebView instance, KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }

  public static void injectKeyRingSettings(GenericWebView instance, KeyRingSettings keyRingSettings) {
    instance.keyRingSettings = keyRingSettings;
  }
}
