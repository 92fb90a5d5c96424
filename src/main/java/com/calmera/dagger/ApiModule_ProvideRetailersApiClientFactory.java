/*
 * Dagger factory for the retailers client. It has no dependencies besides the module, so get()
 * calls ApiModule.provideRetailersApiClient, which builds a client from the stored application.
 */
package com.calmera.dagger;

import com.calmera.api.RetailersApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApiModule_ProvideRetailersApiClientFactory
    implements Factory<RetailersApi.Client> {
  private final ApiModule module;

  public ApiModule_ProvideRetailersApiClientFactory(ApiModule module) {
    this.module = module;
  }

  @Override
  public RetailersApi.Client get() {
    return provideRetailersApiClient(module);
  }

  public static ApiModule_ProvideRetailersApiClientFactory create(ApiModule module) {
    return new ApiModule_ProvideRetailersApiClientFactory(module);
  }

  public static RetailersApi.Client provideRetailersApiClient(ApiModule instance) {
    // Throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideRetailersApiClient());
  }
}
