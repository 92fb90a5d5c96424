/*
 * Dagger factory for the signing interceptor. get() first pulls the signature provider from its
 * Provider and then passes it to ApiModule.provideApiSignatureInterceptor, and the static method
 * lets other generated code make the same call directly. Each get() returns a new interceptor, so
 * keeping one instance for the @Singleton binding is left to whatever holds this factory.
 */
package com.calmera.dagger;

import com.dalsavik.api.ApiSignatureInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApiModule_ProvideApiSignatureInterceptorFactory
    implements Factory<ApiSignatureInterceptor> {
  private final ApiModule module;

  private final Provider<ApiSignatureInterceptor.ApiSignatureProvider> apiSignatureProviderProvider;

  public ApiModule_ProvideApiSignatureInterceptorFactory(
      ApiModule module,
      Provider<ApiSignatureInterceptor.ApiSignatureProvider> apiSignatureProviderProvider) {
    this.module = module;
    this.apiSignatureProviderProvider = apiSignatureProviderProvider;
  }

  @Override
  public ApiSignatureInterceptor get() {
    return provideApiSignatureInterceptor(module, apiSignatureProviderProvider.get());
  }

  public static ApiModule_ProvideApiSignatureInterceptorFactory create(
      ApiModule module,
      Provider<ApiSignatureInterceptor.ApiSignatureProvider> apiSignatureProviderProvider) {
    return new ApiModule_ProvideApiSignatureInterceptorFactory(module, apiSignatureProviderProvider);
  }

  public static ApiSignatureInterceptor provideApiSignatureInterceptor(ApiModule instance,
      ApiSignatureInterceptor.ApiSignatureProvider apiSignatureProvider) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null,
    // because the binding is not marked nullable.
    return Preconditions.checkNotNullFromProvides(instance.provideApiSignatureInterceptor(apiSignatureProvider));
  }
}
