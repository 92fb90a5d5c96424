/*
 * Assigns a HomeActivity's database, settings and Picasso fields from three providers held since
 * construction. injectMembers asks each provider for a value with get() and passes it to the
 * matching static inject method, which writes the activity field directly, so those fields must
 * stay non-private and reachable from this package. The static create factory and the static
 * inject methods let callers either build an injector or set single fields themselves.
 */
package com.calmera.home;

import com.calmera.db.KeyRingDatabase;
import com.calmera.settings.KeyRingSettings;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeActivity_MembersInjector implements MembersInjector<HomeActivity> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  private final Provider<KeyRingSettings> keyRingSettingsProvider;

  private final Provider<Picasso> picassoProvider;

  public HomeActivity_MembersInjector(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider,
      Provider<Picasso> picassoProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    this.keyRingSettingsProvider = keyRingSettingsProvider;
    this.picassoProvider = picassoProvider;
  }

  public static MembersInjector<HomeActivity> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider,
      Provider<Picasso> picassoProvider) {
    return new HomeActivity_MembersInjector(
        keyRingDatabaseProvider, keyRingSettingsProvider, picassoProvider);
  }

  /**
   * Fields are filled in the order database, settings, Picasso, so a provider that throws leaves
   * the later fields unset.
   */
  @Override
  public void injectMembers(HomeActivity instance) {
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
    injectKeyRingSettings(instance, keyRingSettingsProvider.get());
    injectPicasso(instance, picassoProvider.get());
  }

  public static void injectKeyRingDatabase(
      HomeActivity instance, KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }

  public static void injectKeyRingSettings(
      HomeActivity instance, KeyRingSettings keyRingSettings) {
    instance.keyRingSettings = keyRingSettings;
  }

  public static void injectPicasso(HomeActivity instance, Picasso picasso) {
    instance.picasso = picasso;
  }
}
