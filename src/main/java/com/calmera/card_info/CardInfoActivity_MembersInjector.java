/*
 * Fills CardInfoActivity's injected fields, the database and the shopping lists API, from Dagger
 * providers. injectMembers asks each provider for a value at call time, database first, so whether
 * an instance is fresh or shared depends on that provider's binding. The static inject methods
 * perform the same single assignment with a value the caller already holds. The fields must be
 * reachable from this package, because they are assigned directly.
 */
package com.calmera.card_info;

import com.calmera.db.KeyRingDatabase;
import com.dalsavik.api.ShoppingListsApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardInfoActivity_MembersInjector implements MembersInjector<CardInfoActivity> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  private final Provider<ShoppingListsApi> shoppingListsApiProvider;

  public CardInfoActivity_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<ShoppingListsApi> shoppingListsApiProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    this.shoppingListsApiProvider = shoppingListsApiProvider;
  }

  public static MembersInjector<CardInfoActivity> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<ShoppingListsApi> shoppingListsApiProvider) {
    return new CardInfoActivity_MembersInjector(keyRingDatabaseProvider, shoppingListsApiProvider);
  }

  @Override
  public void injectMembers(CardInfoActivity instance) {
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
    injectShoppingListsApi(instance, shoppingListsApiProvider.get());
  }

  public static void injectKeyRingDatabase(CardInfoActivity instance,
      KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }

  public static void injectShoppingListsApi(CardInfoActivity instance,
      ShoppingListsApi shoppingListsApi) {
    instance.shoppingListsApi = shoppingListsApi;
  }
}
