/*
 * Dagger factory that creates the DevicesApi from a Retrofit through ApiModule.provideDevicesApi.
 * As with cards, the Retrofit provider passed in must be the @Named("v4") binding, so device paths
 * resolve against the v4 base URL.
 */
package com.calmera.dagger;

import com.dalsavik.api.DevicesApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideDevicesApiFactory
    implements Factory<DevicesApi> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideDevicesApiFactory(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DevicesApi get() {
    return provideDevicesApi(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideDevicesApiFactory create(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideDevicesApiFactory(module, retrofitProvider);
  }

  public static DevicesApi provideDevicesApi(ApiModule instance,
      Retrofit retrofit) {
    // Throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideDevicesApi(retrofit));
  }
}
