/*
 * Fills CardInfoPhotoFragment's package-visible cardsApi field from a Provider. The fragment runs
 * this injection in onAttach before it checks that the field is set.
 */
package com.calmera.card_info.fragments;

import com.dalsavik.api.CardsApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CardInfoPhotoFragment_MembersInjector implements MembersInjector<CardInfoPhotoFragment> {
  private final Provider<CardsApi> cardsApiProvider;

  public CardInfoPhotoFragment_MembersInjector(Provider<CardsApi> cardsApiProvider) {
    this.cardsApiProvider = cardsApiProvider;
  }

  public static MembersInjector<CardInfoPhotoFragment> create(Provider<CardsApi> cardsApiProvider) {
    return new CardInfoPhotoFragment_MembersInjector(cardsApiProvider);
  }

  @Override
  public void injectMembers(CardInfoPhotoFragment instance) {
    // The provider is asked for a CardsApi on each injection, so provider scoping decides whether
    // fragments share one.
    injectCardsApi(instance, cardsApiProvider.get());
  }

  public static void injectCardsApi(CardInfoPhotoFragment instance, CardsApi cardsApi) {
    instance.cardsApi = cardsApi;
  }
}
