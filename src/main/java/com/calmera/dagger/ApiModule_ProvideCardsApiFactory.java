/*
 * Dagger factory that turns a Retrofit into a CardsApi through ApiModule.provideCardsApi. The
 * Retrofit provider it is given must be the v4-qualified one, because the module method asks for
 * @Named("v4"); this factory itself cannot tell the two Retrofits apart.
 */
package com.calmera.dagger;

import com.dalsavik.api.CardsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideCardsApiFactory
    implements Factory<CardsApi> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideCardsApiFactory(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public CardsApi get() {
    // The Retrofit is fetched fresh from its provider on every call, before the module method
    // runs.
    return provideCardsApi(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideCardsApiFactory create(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideCardsApiFactory(module, retrofitProvider);
  }

  public static CardsApi provideCardsApi(ApiModule instance,
      Retrofit retrofit) {
    return Preconditions.checkNotNullFromProvides(instance.provideCardsApi(retrofit));
  }
}
