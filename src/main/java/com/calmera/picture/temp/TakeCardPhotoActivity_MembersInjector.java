/*
 * Supplies TakeCardPhotoActivity's database field from one provider: create wraps the provider,
 * and each injectMembers call reads it once and passes the value to the static
 * injectKeyRingDatabase.
 */
package com.calmera.picture.temp;

import com.calmera.db.KeyRingDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Fills the activity's injected field by direct assignment, so the field cannot be private.
 */
public final class TakeCardPhotoActivity_MembersInjector implements MembersInjector<TakeCardPhotoActivity> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  public TakeCardPhotoActivity_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
  }

  public static MembersInjector<TakeCardPhotoActivity> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    return new TakeCardPhotoActivity_MembersInjector(keyRingDatabaseProvider);
  }

  @Override
  public void injectMembers(TakeCardPhotoActivity instance) {
    // keyRingDatabase must be set before TakeCardPhotoActivity.onCreate looks up the card with it,
    // or that lookup throws a NullPointerException.
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
  }

  public static void injectKeyRingDatabase(TakeCardPhotoActivity instance,
      KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }
}
