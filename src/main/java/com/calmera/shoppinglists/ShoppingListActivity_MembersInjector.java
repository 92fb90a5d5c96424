/*
 * Dagger members injector for ShoppingListActivity. It holds four providers and, on injectMembers,
 * calls each one's get once and assigns the result to the activity's database, shopping-lists API,
 * retailers API client and settings fields, in that order. The static inject methods set a single
 * field directly, for example from a test.
 */
package com.calmera.shoppinglists;

import com.calmera.api.RetailersApi;
import com.calmera.db.KeyRingDatabase;
import com.calmera.settings.KeyRingSettings;
import com.dalsavik.api.ShoppingListsApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShoppingListActivity_MembersInjector implements MembersInjector<ShoppingListActivity> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  private final Provider<ShoppingListsApi> shoppingListsApiProvider;

  private final Provider<RetailersApi.Client> retailersApiClientProvider;

  private final Provider<KeyRingSettings> keyRingSettingsProvider;

  /**
   * Providers are only stored here; nothing is resolved until injectMembers.
   */
  public ShoppingListActivity_MembersInjector(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<ShoppingListsApi> shoppingListsApiProvider,
      Provider<RetailersApi.Client> retailersApiClientProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    this.shoppingListsApiProvider = shoppingListsApiProvider;
    this.retailersApiClientProvider = retailersApiClientProvider;
    this.keyRingSettingsProvider = keyRingSettingsProvider;
  }

  /**
   * Static factory that builds the injector from the four providers.
   */
  public static MembersInjector<ShoppingListActivity> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<ShoppingListsApi> shoppingListsApiProvider,
      Provider<RetailersApi.Client> retailersApiClientProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider) {
    return new ShoppingListActivity_MembersInjector(keyRingDatabaseProvider, shoppingListsApiProvider, retailersApiClientProvider, keyRingSettingsProvider);
  }

  @Override
  public void injectMembers(ShoppingListActivity instance) {
    // Values come from the providers at injection time, so the providers' scoping decides whether
    // activities share instances.
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
    injectShoppingListsApi(instance, shoppingListsApiProvider.get());
    injectRetailersApiClient(instance, retailersApiClientProvider.get());
    injectKeyRingSettings(instance, keyRingSettingsProvider.get());
  }

  /**
   * Writes the field directly, so the field must be visible within the package.
   */
  public static void injectKeyRingDatabase(ShoppingListActivity instance,
      KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }

  public static void injectShoppingListsApi(ShoppingListActivity instance,
      ShoppingListsApi shoppingListsApi) {
    instance.shoppingListsApi = shoppingListsApi;
  }

  public static void injectRetailersApiClient(ShoppingListActivity instance,
      RetailersApi.Client retailersApiClient) {
    instance.retailersApiClient = retailersApiClient;
  }

  public static void injectKeyRingSettings(ShoppingListActivity instance,
      KeyRingSettings keyRingSettings) {
    instance.keyRingSettings = keyRingSettings;
  }
}
