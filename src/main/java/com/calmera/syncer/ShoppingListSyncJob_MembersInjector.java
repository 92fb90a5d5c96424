/*
 * Assigns the three injected fields of an existing ShoppingListSyncJob from providers.
 * injectMembers takes one value from each provider and passes it to a static setter. The factory
 * calls those same setters directly, so both paths fill the fields the same way. The setters write
 * package-private fields, which only code in this package can reach.
 */
package com.calmera.syncer;

import com.calmera.db.KeyRingDatabase;
import com.calmera.settings.KeyRingSettings;
import com.dalsavik.api.ShoppingListsApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShoppingListSyncJob_MembersInjector implements MembersInjector<ShoppingListSyncJob> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;
  private final Provider<KeyRingSettings> keyRingSettingsProvider;
  private final Provider<ShoppingListsApi> shoppingListsApiProvider;

  public ShoppingListSyncJob_MembersInjector(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider,
      Provider<ShoppingListsApi> shoppingListsApiProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    this.keyRingSettingsProvider = keyRingSettingsProvider;
    this.shoppingListsApiProvider = shoppingListsApiProvider;
  }

  public static MembersInjector<ShoppingListSyncJob> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider,
      Provider<ShoppingListsApi> shoppingListsApiProvider) {
    return new ShoppingListSyncJob_MembersInjector(
        keyRingDatabaseProvider, keyRingSettingsProvider, shoppingListsApiProvider);
  }

  /**
   * Must run before onRunJob, whose null checks fail on any field left unset; each provider is
   * asked once per call.
   */
  @Override
  public void injectMembers(ShoppingListSyncJob instance) {
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
    injectKeyRingSettings(instance, keyRingSettingsProvider.get());
    injectShoppingListsApi(instance, shoppingListsApiProvider.get());
  }

  public static void injectKeyRingDatabase(ShoppingListSyncJob instance, KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }

  public static void injectKeyRingSettings(ShoppingListSyncJob instance, KeyRingSettings keyRingSettings) {
    instance.keyRingSettings = keyRingSettings;
  }

  public static void injectShoppingListsApi(ShoppingListSyncJob instance, ShoppingListsApi shoppingListsApi) {
    instance.shoppingListsApi = shoppingListsApi;
  }
}
