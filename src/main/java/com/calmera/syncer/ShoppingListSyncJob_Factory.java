/*
 * Builds ShoppingListSyncJob instances with their three dependencies filled in. It keeps one
 * provider per dependency, creates the job with its no-argument constructor, and assigns each
 * field through the static setters of ShoppingListSyncJob_MembersInjector. Both get and
 * provideInstance ask each provider for a fresh value on every call, so each job receives whatever
 * the providers hand out at that moment.
 */
package com.calmera.syncer;

import com.calmera.db.KeyRingDatabase;
import com.calmera.settings.KeyRingSettings;
import com.dalsavik.api.ShoppingListsApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShoppingListSyncJob_Factory implements Factory<ShoppingListSyncJob> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;
  private final Provider<KeyRingSettings> keyRingSettingsProvider;
  private final Provider<ShoppingListsApi> shoppingListsApiProvider;

  public ShoppingListSyncJob_Factory(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider,
      Provider<ShoppingListsApi> shoppingListsApiProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    this.keyRingSettingsProvider = keyRingSettingsProvider;
    this.shoppingListsApiProvider = shoppingListsApiProvider;
  }

  @Override
  public ShoppingListSyncJob get() {
    // Delegates to the static method, so the same wiring is used with or without a factory
    // instance.
    return provideInstance(
        keyRingDatabaseProvider, keyRingSettingsProvider, shoppingListsApiProvider);
  }

  public static ShoppingListSyncJob provideInstance(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider,
      Provider<ShoppingListsApi> shoppingListsApiProvider) {
    ShoppingListSyncJob instance = new ShoppingListSyncJob();
    ShoppingListSyncJob_MembersInjector.injectKeyRingDatabase(
        instance, keyRingDatabaseProvider.get());
    ShoppingListSyncJob_MembersInjector.injectKeyRingSettings(
        instance, keyRingSettingsProvider.get());
    ShoppingListSyncJob_MembersInjector.injectShoppingListsApi(
        instance, shoppingListsApiProvider.get());
    return instance;
  }

  public static ShoppingListSyncJob_Factory create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<KeyRingSettings> keyRingSettingsProvider,
      Provider<ShoppingListsApi> shoppingListsApiProvider) {
    return new ShoppingListSyncJob_Factory(
        keyRingDatabaseProvider, keyRingSettingsProvider, shoppingListsApiProvider);
  }

  /**
   * Returns a job with no fields set; its null checks in onRunJob fail unless the fields are
   * injected afterwards.
   */
  public static ShoppingListSyncJob newShoppingListSyncJob() {
    return new ShoppingListSyncJob();
  }
}
