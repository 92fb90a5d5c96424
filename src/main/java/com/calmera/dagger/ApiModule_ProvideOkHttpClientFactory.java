/*
 * Dagger factory for the OkHttpClient that every Retrofit here uses. get() takes the signing
 * interceptor from its provider and hands it to ApiModule.provideOkHttpClient, which installs it
 * as an application interceptor.
 */
package com.calmera.dagger;

import com.dalsavik.api.ApiSignatureInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApiModule_ProvideOkHttpClientFactory
    implements Factory<OkHttpClient> {
  private final ApiModule module;

  private final Provider<ApiSignatureInterceptor> apiSignatureInterceptorProvider;

  public ApiModule_ProvideOkHttpClientFactory(
      ApiModule module,
      Provider<ApiSignatureInterceptor> apiSignatureInterceptorProvider) {
    this.module = module;
    this.apiSignatureInterceptorProvider = apiSignatureInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The interceptor is resolved on each call, so if its provider is unscoped, every new client
    // gets a new interceptor.
    return provideOkHttpClient(module, apiSignatureInterceptorProvider.get());
  }

  public static ApiModule_ProvideOkHttpClientFactory create(
      ApiModule module,
      Provider<ApiSignatureInterceptor> apiSignatureInterceptorProvider) {
    return new ApiModule_ProvideOkHttpClientFactory(module, apiSignatureInterceptorProvider);
  }

  public static OkHttpClient provideOkHttpClient(ApiModule instance,
      ApiSignatureInterceptor apiSignatureInterceptor) {
    // Throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient(apiSignatureInterceptor));
  }
}
