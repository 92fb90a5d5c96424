/*
 * Supplies a Retrofit instance to Dagger by delegating to ApiModule.provideV4Retrofit. get() pulls
 * an OkHttpClient from its provider and hands it, with the stored module, to the static
 * provideV4Retrofit, which refuses a null result.
 */
package com.calmera.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class ApiModule_ProvideV4RetrofitFactory
    implements Factory<Retrofit> {
  private final ApiModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public ApiModule_ProvideV4RetrofitFactory(
      ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public Retrofit get() {
    // The provider is asked for a client on every call, so any reuse of one client depends on that
    // provider.
    return provideV4Retrofit(module, okHttpClientProvider.get());
  }

  public static ApiModule_ProvideV4RetrofitFactory create(
      ApiModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new ApiModule_ProvideV4RetrofitFactory(module, okHttpClientProvider);
  }

  public static Retrofit provideV4Retrofit(ApiModule instance,
      OkHttpClient okHttpClient) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideV4Retrofit(okHttpClient));
  }
}
