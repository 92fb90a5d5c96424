/*
 * Fills CardMoreActivity's database and cards API fields from Dagger providers. Each injectMembers
 * call draws one value from each provider, database first, so whether instances are shared depends
 * on their bindings. The static methods each set one field from a value the caller already holds.
 */
package com.calmera.card_info;

import com.calmera.db.KeyRingDatabase;
import com.dalsavik.api.CardsApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardMoreActivity_MembersInjector implements MembersInjector<CardMoreActivity> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  private final Provider<CardsApi> cardsApiProvider;

  public CardMoreActivity_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<CardsApi> cardsApiProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    this.cardsApiProvider = cardsApiProvider;
  }

  public static MembersInjector<CardMoreActivity> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider, Provider<CardsApi> cardsApiProvider) {
    return new CardMoreActivity_MembersInjector(keyRingDatabaseProvider, cardsApiProvider);
  }

  /**
   * Reads the providers on every call, so injecting the same activity twice can give it new
   * instances unless the bindings are scoped.
   */
  @Override
  public void injectMembers(CardMoreActivity instance) {
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
    injectCardsApi(instance, cardsApiProvider.get());
  }

  public static void injectKeyRingDatabase(CardMoreActivity instance,
      KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }

  public static void injectCardsApi(CardMoreActivity instance, CardsApi cardsApi) {
    instance.cardsApi = cardsApi;
  }
}
