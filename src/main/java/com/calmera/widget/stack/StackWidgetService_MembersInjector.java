/*
 * Fills the two injected fields of StackWidgetService, one provider per field. The database is set
 * first, then the settings.
 */
package com.calmera.widget.stack;

import com.calmera.db.KeyRingDatabase;
import com.calmera.settings.KeyRingSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class StackWidgetService_MembersInjector implements MembersInjector<StackWidgetService> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;
  private final Provider<KeyRingSettings> keyRingSettingsProvider;

  public StackWidgetService_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider, Provider<KeyRingSettings> keyRingSettingsProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    this.keyRingSettingsProvider = keyRingSettingsProvider;
  }

  public static MembersInjector<StackWidgetService> create(Provider<KeyRingDatabase> keyRingDatabaseProvider, Provider<KeyRingSettings> keyRingSettingsProvider) {
    
    return new StackWidgetService_MembersInjector(keyRingDatabaseProvider, keyRingSettingsProvider);
  }

  @Override
  public void injectMembers(StackWidgetService instance) {
    
    // The providers are asked again on every call, so whether the service receives a shared or a
    // fresh instance depends on how those providers are scoped.
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
    injectKeyRingSettings(instance, keyRingSettingsProvider.get());
  }

  /**
   * Assigns the field directly. This works because the service's fields are package-private and
   * this class is in the same package.
   */
  public static void injectKeyRingDatabase(StackWidgetService instance, KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }

  public static void injectKeyRingSettings(StackWidgetService instance, KeyRingSettings keyRingSettings) {
    instance.keyRingSettings = keyRingSettings;
  }
}
