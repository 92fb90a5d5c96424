/*
 * Dagger injector that fills AllListsFragment's three @Inject fields. Each injectMembers call
 * takes one value from each provider in a fixed order (database, lists API, then retailer client)
 * and writes it into the fragment's package-private field. The static inject methods each set a
 * single field and can be called on their own.
 */
package com.calmera.shoppinglists;

import com.calmera.api.RetailersApi;
import com.calmera.db.KeyRingDatabase;
import com.dalsavik.api.ShoppingListsApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AllListsFragment_MembersInjector implements MembersInjector<AllListsFragment> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  private final Provider<ShoppingListsApi> shoppingListsApiProvider;

  private final Provider<RetailersApi.Client> retailersApiClientProvider;

  /**
   * The providers themselves are kept, not their values, so every injection asks them again.
   */
  public AllListsFragment_MembersInjector(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<ShoppingListsApi> shoppingListsApiProvider,
      Provider<RetailersApi.Client> retailersApiClientProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    this.shoppingListsApiProvider = shoppingListsApiProvider;
    this.retailersApiClientProvider = retailersApiClientProvider;
  }

  public static MembersInjector<AllListsFragment> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<ShoppingListsApi> shoppingListsApiProvider,
      Provider<RetailersApi.Client> retailersApiClientProvider) {
    return new AllListsFragment_MembersInjector(
        keyRingDatabaseProvider, shoppingListsApiProvider, retailersApiClientProvider);
  }

  @Override
  public void injectMembers(AllListsFragment instance) {
    // Whether get returns a shared instance or a new one depends on how each provider was bound.
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
    injectShoppingListsApi(instance, shoppingListsApiProvider.get());
    injectRetailersApiClient(instance, retailersApiClientProvider.get());
  }

  public static void injectKeyRingDatabase(
      AllListsFragment instance, KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }

  public static void injectShoppingListsApi(
      AllListsFragment instance, ShoppingListsApi shoppingListsApi) {
    instance.shoppingListsApi = shoppingListsApi;
  }

  public static void injectRetailersApiClient(
      AllListsFragment instance, RetailersApi.Client retailersApiClient) {
    instance.retailersApiClient = retailersApiClient;
  }
}
