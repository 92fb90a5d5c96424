/*
 * Dagger factory for the signature provider. Its only dependency is the module, so get() just
 * calls ApiModule.provideApiSignatureProvider and yields a new lambda on every call unless the
 * caller caches it.
 */
package com.calmera.dagger;

import com.dalsavik.api.ApiSignatureInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideApiSignatureProviderFactory
    implements Factory<ApiSignatureInterceptor.ApiSignatureProvider> {
  private final ApiModule module;

  public ApiModule_ProvideApiSignatureProviderFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public ApiSignatureInterceptor.ApiSignatureProvider get() {
    return provideApiSignatureProvider(module);
  }

  public static ApiModule_ProvideApiSignatureProviderFactory create(ApiModule module) {
    return new ApiModule_ProvideApiSignatureProviderFactory(module);
  }

  public static ApiSignatureInterceptor.ApiSignatureProvider provideApiSignatureProvider(ApiModule instance) {
    // A null from the module method is rejected here with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideApiSignatureProvider());
  }
}
