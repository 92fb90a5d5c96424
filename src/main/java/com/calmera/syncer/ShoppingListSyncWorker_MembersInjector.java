/*
 * Supplies a ShoppingListSyncWorker with its database, settings and shopping-lists API by calling
 * its setters. The three Providers are held from construction. Each injectMembers call asks every
 * provider for a value and hands it to the matching static inject method, which calls one setter.
 * The static methods can also be used alone to set a single dependency.
 */
package com.calmera.syncer;

import com.calmera.db.KeyRingDatabase;
import com.calmera.settings.KeyRingSettings;
import com.dalsavik.api.ShoppingListsApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShoppingListSyncWorker_MembersInjector implements MembersInjector<ShoppingListSyncWorker> {
  private final Provider<KeyRingDatabase> databaseProvider;

  private final Provider<KeyRingSettings> settingsProvider;

  private final Provider<ShoppingListsApi> shoppingListsApiProvider;

  public ShoppingListSyncWorker_MembersInjector(Provider<KeyRingDatabase> databaseProvider,
      Provider<KeyRingSettings> settingsProvider,
      Provider<ShoppingListsApi> shoppingListsApiProvider) {
    this.databaseProvider = databaseProvider;
    this.settingsProvider = settingsProvider;
    this.shoppingListsApiProvider = shoppingListsApiProvider;
  }

  /**
   * Static factory with the same effect as the constructor.
   */
  public static MembersInjector<ShoppingListSyncWorker> create(
      Provider<KeyRingDatabase> databaseProvider,
      Provider<KeyRingSettings> settingsProvider,
      Provider<ShoppingListsApi> shoppingListsApiProvider) {
    return new ShoppingListSyncWorker_MembersInjector(databaseProvider, settingsProvider, shoppingListsApiProvider);
  }

  @Override
  public void injectMembers(ShoppingListSyncWorker instance) {
    // Provider.get runs at injection time, not at construction, so each worker gets the instance
    // the provider hands out then; setters run in the order database, settings, API.
    injectSetKeyRingDatabase(instance, databaseProvider.get());
    injectSetKeyRingSettings(instance, settingsProvider.get());
    injectSetShoppingListsApi(instance, shoppingListsApiProvider.get());
  }

  public static void injectSetKeyRingDatabase(ShoppingListSyncWorker instance,
      KeyRingDatabase setKeyRingDatabase) {
    instance.setKeyRingDatabase(setKeyRingDatabase);
  }

  public static void injectSetKeyRingSettings(ShoppingListSyncWorker instance,
      KeyRingSettings setKeyRingSettings) {
    instance.setKeyRingSettings(setKeyRingSettings);
  }

  public static void injectSetShoppingListsApi(ShoppingListSyncWorker instance,
      ShoppingListsApi setShoppingListsApi) {
    instance.setShoppingListsApi(setShoppingListsApi);
  }
}
