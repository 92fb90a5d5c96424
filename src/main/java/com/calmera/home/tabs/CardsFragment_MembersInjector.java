/*
 * Fills CardsFragment's two @Inject fields from providers. injectMembers takes one value from each
 * provider per call and passes it to a static helper, which writes the package-visible field
 * directly.
 */
package com.calmera.home.tabs;

import com.calmera.db.KeyRingDatabase;
import com.calmera.settings.KeyRingSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardsFragment_MembersInjector implements MembersInjector<CardsFragment> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  private final Provider<KeyRingSettings> keyRingSettingsProvider;

  public CardsFragment_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    this.keyRingSettingsProvider = keyRingSettingsProvider;
  }

  public static MembersInjector<CardsFragment> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider) {
    return new CardsFragment_MembersInjector(keyRingDatabaseProvider, keyRingSettingsProvider);
  }

  @Override
  public void injectMembers(CardsFragment instance) {
    // Each call asks the providers again, so their binding scope decides whether fragment
    // instances share one database and one settings object.
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
    injectKeyRingSettings(instance, keyRingSettingsProvider.get());
  }

  public static void injectKeyRingDatabase(
      CardsFragment instance, KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }

  public static void injectKeyRingSettings(
          CardsFragment instance, KeyRingSettings keyRingSettings) {
    instance.keyRingSettings = keyRingSettings;
  }

}
