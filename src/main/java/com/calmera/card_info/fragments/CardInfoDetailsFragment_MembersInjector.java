/*
 * Sets the fragment's two @Inject fields, keyRingDatabase and cardsApi, from a pair of providers.
 * injectMembers asks each provider once per call and assigns the results straight to the
 * fragment's fields, which therefore cannot be private. The static inject methods let either field
 * be set on its own.
 */
package com.calmera.card_info.fragments;

import com.calmera.db.KeyRingDatabase;
import com.dalsavik.api.CardsApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardInfoDetailsFragment_MembersInjector implements MembersInjector<CardInfoDetailsFragment> {
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  private final Provider<CardsApi> cardsApiProvider;

  public CardInfoDetailsFragment_MembersInjector(Provider<KeyRingDatabase> keyRingDatabaseProvider,
      Provider<CardsApi> cardsApiProvider) {
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
    this.cardsApiProvider = cardsApiProvider;
  }

  public static MembersInjector<CardInfoDetailsFragment> create(
      Provider<KeyRingDatabase> keyRingDatabaseProvider, Provider<CardsApi> cardsApiProvider) {
    return new CardInfoDetailsFragment_MembersInjector(keyRingDatabaseProvider, cardsApiProvider);
  }

  @Override
  public void injectMembers(CardInfoDetailsFragment instance) {
    // The database is set before the API, one provider call each.
    injectKeyRingDatabase(instance, keyRingDatabaseProvider.get());
    injectCardsApi(instance, cardsApiProvider.get());
  }

  public static void injectKeyRingDatabase(CardInfoDetailsFragment instance,
      KeyRingDatabase keyRingDatabase) {
    instance.keyRingDatabase = keyRingDatabase;
  }

  public static void injectCardsApi(CardInfoDetailsFragment instance, CardsApi cardsApi) {
    instance.cardsApi = cardsApi;
  }
}
