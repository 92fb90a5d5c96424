/*
 * Dagger factory that creates the NotificationsApi through ApiModule.provideNotificationsApi.
 * Unlike cards and devices, it takes the unqualified Retrofit, so notification paths resolve
 * against the main endpoint.
 */
package com.calmera.dagger;

import com.dalsavik.api.NotificationsApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideNotificationsApiFactory
    implements Factory<NotificationsApi> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideNotificationsApiFactory(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public NotificationsApi get() {
    // Each call asks the provider for the Retrofit and then creates the interface from it.
    return provideNotificationsApi(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideNotificationsApiFactory create(
      ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideNotificationsApiFactory(module, retrofitProvider);
  }

  public static NotificationsApi provideNotificationsApi(ApiModule instance,
      Retrofit retrofit) {
    // Throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideNotificationsApi(retrofit));
  }
}
