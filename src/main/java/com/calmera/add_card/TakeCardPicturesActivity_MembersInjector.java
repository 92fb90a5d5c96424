/*
 * Injects one TakeCardPicturesActivity: injectMembers takes a database from the provider on each
 * call and hands it to the static setter, so the assignment itself lives in one place that also
 * works without a provider.
 */
package com.calmera.add_card;

import com.calmera.db.KeyRingDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets keyRingDatabase on TakeCardPicturesActivity. The field must stay non-private for the direct
 * assignment below.
 */
public final class TakeCardPicturesActivity_MembersInjector implements MembersInjector<TakeCardPicturesActivity> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  public TakeCardPicturesActivity_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
  }

  public static MembersInjector<TakeCardPicturesActivity> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    return new TakeCardPicturesActivity_MembersInjector(keyRingDatabaseProvider);
  }

  @Override
  public void injectMembers(TakeCardPicturesActivity instance) {
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
  }

  public static void injectKeyRingDatabase(TakeCardPicturesActivity instance,
      KeyRingDatabase keyRingDatabase) {
    // Whatever the field held before is replaced, and a null database is assigned as it is, since
    // nothing here checks it.
    instance.keyRingDatabase = keyRingDatabase;
  }
}
