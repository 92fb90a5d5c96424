/*
 * Fills CroppingActivity's database and cards API fields from Dagger providers. injectMembers
 * calls get on each provider once per activity instance, the database first. The static inject
 * methods assign one field each and can do so because both fields are package-private and this
 * class shares their package.
 */
package com.calmera.card_info.card_logos;

import com.calmera.db.KeyRingDatabase;
import com.dalsavik.api.CardsApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CroppingActivity_MembersInjector implements MembersInjector<CroppingActivity> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  private final Provider<CardsApi> cardsApiProvider;

  public CroppingActivity_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<CardsApi> cardsApiProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    this.cardsApiProvider = cardsApiProvider;
  }

  public static MembersInjector<CroppingActivity> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider, Provider<CardsApi> cardsApiProvider) {
    return new CroppingActivity_MembersInjector(keyRingDatabaseProvider, cardsApiProvider);
  }

  @Override
  public void injectMembers(CroppingActivity instance) {
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
    injectCardsApi(instance, cardsApiProvider.get());
  }

  public static void injectKeyRingDatabase(CroppingActivity instance,
      KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }

  public static void injectCardsApi(CroppingActivity instance, CardsApi cardsApi) {
    instance.cardsApi = cardsApi;
  }
}
