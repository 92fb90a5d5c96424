/*
 * Dagger members injector for MainApplication: it holds one Provider per injected field, and
 * injectMembers takes a value from each provider and assigns it straight to the matching field.
 * create is a static factory that does the same as the constructor. The static inject methods can
 * also set one field at a time without a provider. MainApplication sits in this same package,
 * which lets these direct assignments reach fields that are not public.
 */
package com.calmera.application;

import com.calmera.account.Account;
import com.calmera.api.RetailersApi;
import com.calmera.db.KeyRingDatabase;
import com.calmera.settings.KeyRingSettings;
import com.dalsavik.api.ShoppingListsApi;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class MainApplication_MembersInjector implements MembersInjector<MainApplication> {
  /**
   * Each provider is asked for a value once per injectMembers call; whether that value is shared
   * or new depends on how the provider is bound.
   */
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  private final Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider;

  private final Provider<KeyRingSettings> keyRingSettingsProvider;

  private final Provider<Account> accountProvider;

  private final Provider<ShoppingListsApi> shoppingListsApiProvider;

  private final Provider<RetailersApi.Client> retailersApiClientProvider;

  /**
   * Stores the providers only; no provider is invoked until injectMembers runs.
   */
  public MainApplication_MembersInjector(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider,
      Provider<Account> accountProvider,
      Provider<ShoppingListsApi> shoppingListsApiProvider,
      Provider<RetailersApi.Client> retailersApiClientProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
    this.keyRingSettingsProvider = keyRingSettingsProvider;
    this.accountProvider = accountProvider;
    this.shoppingListsApiProvider = shoppingListsApiProvider;
    this.retailersApiClientProvider = retailersApiClientProvider;
  }

  public static MembersInjector<MainApplication> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<DispatchingAndroidInjector<Object>> dispatchingAndroidInjectorProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider,
      Provider<Account> accountProvider,
      Provider<ShoppingListsApi> shoppingListsApiProvider,
      Provider<RetailersApi.Client> retailersApiClientProvider) {
    return new MainApplication_MembersInjector(keyRingDatabaseProvider, dispatchingAndroidInjectorProvider, keyRingSettingsProvider, accountProvider, shoppingListsApiProvider, retailersApiClientProvider);
  }

  @Override
  public void injectMembers(MainApplication instance) {
    // Fields are filled in this order; if a provider throws, the fields set earlier stay set and
    // the later ones stay unassigned.
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
    injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
    injectKeyRingSettings(instance, keyRingSettingsProvider.get());
    injectAccount(instance, accountProvider.get());
    injectShoppingListsApi(instance, shoppingListsApiProvider.get());
    injectRetailersApiClient(instance, retailersApiClientProvider.get());
  }

  /**
   * Plain field assignment with no null check, so a null argument clears the field.
   */
  public static void injectKeyRingDatabase(MainApplication instance, KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }

  public static void injectDispatchingAndroidInjector(MainApplication instance,
      DispatchingAndroidInjector<Object> dispatchingAndroidInjector) {
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }

  public static void injectKeyRingSettings(MainApplication instance,
      KeyRingSettings keyRingSettings) {
    instance.keyRingSettings = keyRingSettings;
  }

  public static void injectAccount(MainApplication instance, Account account) {
    instance.account = account;
  }

  public static void injectShoppingListsApi(MainApplication instance,
      ShoppingListsApi shoppingListsApi) {
    instance.shoppingListsApi = shoppingListsApi;
  }

  public static void injectRetailersApiClient(MainApplication instance,
      RetailersApi.Client retailersApiClient) {
    instance.retailersApiClient = retailersApiClient;
  }
}
