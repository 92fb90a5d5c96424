/*
 * Dagger factory that creates the ShoppingListsApi through ApiModule.provideShoppingListsApi. It
 * takes the unqualified Retrofit, so shopping list paths resolve against the main endpoint.
 */
package com.calmera.dagger;

import com.dalsavik.api.ShoppingListsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideShoppingListsApiFactory
    implements Factory<ShoppingListsApi> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideShoppingListsApiFactory(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public ShoppingListsApi get() {
    // Each call fetches the Retrofit first and then creates the interface from it.
    return provideShoppingListsApi(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideShoppingListsApiFactory create(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideShoppingListsApiFactory(module, retrofitProvider);
  }

  public static ShoppingListsApi provideShoppingListsApi(ApiModule instance,
      Retrofit retrofit) {
    // Throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideShoppingListsApi(retrofit));
  }
}
