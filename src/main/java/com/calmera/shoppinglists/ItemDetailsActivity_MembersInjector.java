/*
 * Injects the activity's KeyRingDatabase dependency. injectMembers asks the provider for an
 * instance and assigns it to the activity's field, which has to happen before onCreate, since
 * onCreate checks that the field is not null.
 */
package com.calmera.shoppinglists;

import com.calmera.db.KeyRingDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ItemDetailsActivity_MembersInjector implements MembersInjector<ItemDetailsActivity> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  public ItemDetailsActivity_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
  }

  public static MembersInjector<ItemDetailsActivity> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    return new ItemDetailsActivity_MembersInjector(keyRingDatabaseProvider);
  }

  @Override
  public void injectMembers(ItemDetailsActivity instance) {
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
  }

  public static void injectKeyRingDatabase(
      ItemDetailsActivity instance, KeyRingDatabase keyRingDatabase) {
    // Writes the field directly, which is why keyRingDatabase in the activity is package-visible
    // rather than private.
    instance.keyRingDatabase = keyRingDatabase;
  }
}
