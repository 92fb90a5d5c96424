/*
 * Exposes AppModule.connectivityUtils as a Dagger Factory. It stores only the module and resolves
 * no other providers, because the module builds ConnectivityUtils from its own Context.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.util.ConnectivityUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ConnectivityUtilsFactory implements Factory<ConnectivityUtils> {
  private final AppModule module;

  public AppModule_ConnectivityUtilsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public ConnectivityUtils get() {
    // Each call reaches the module method again and builds a fresh ConnectivityUtils, because this
    // class stores no instance.
    return connectivityUtils(module);
  }

  public static AppModule_ConnectivityUtilsFactory create(AppModule module) {
    return new AppModule_ConnectivityUtilsFactory(module);
  }

  public static ConnectivityUtils connectivityUtils(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.connectivityUtils());
  }
}
