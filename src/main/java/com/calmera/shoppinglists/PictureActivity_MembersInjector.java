/*
 * A Dagger members injector that takes one KeyRingDatabase from its Provider on each injectMembers
 * call and assigns it to the given PictureActivity.
 */
package com.calmera.shoppinglists;

import com.calmera.db.KeyRingDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Injects the database into PictureActivity by assigning the field directly, which is why that
 * field cannot be private.
 */
public final class PictureActivity_MembersInjector implements MembersInjector<PictureActivity> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  public PictureActivity_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
  }

  public static MembersInjector<PictureActivity> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    return new PictureActivity_MembersInjector(keyRingDatabaseProvider);
  }

  @Override
  public void injectMembers(PictureActivity instance) {
    // get is called once per injection; whether the instances are shared depends on how the
    // provider is scoped.
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
  }

  public static void injectKeyRingDatabase(PictureActivity instance,
      KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }
}
