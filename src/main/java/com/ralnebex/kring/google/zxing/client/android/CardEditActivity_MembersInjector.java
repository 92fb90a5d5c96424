/*
 * Dagger members injector that fills CardEditActivity's package-visible keyRingDatabase field from
 * a provider. injectMembers asks the provider for a database on each call and passes it to the
 * static injectKeyRingDatabase, which does the plain field assignment; create is a factory that
 * wraps the provider.
 */
package com.ralnebex.kring.google.zxing.client.android;

import com.calmera.db.KeyRingDatabase;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardEditActivity_MembersInjector implements MembersInjector<CardEditActivity> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  public CardEditActivity_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
  }

  public static MembersInjector<CardEditActivity> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    return new CardEditActivity_MembersInjector(keyRingDatabaseProvider);
  }

  @Override
  public void injectMembers(CardEditActivity instance) {
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
  }

  public static void injectKeyRingDatabase(
      CardEditActivity instance, KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }
}
