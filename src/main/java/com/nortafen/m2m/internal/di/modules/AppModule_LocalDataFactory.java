/*
 * Exposes AppModule.localData as a Dagger Factory. The module builds LocalData from its Context,
 * so only the module is stored.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.data.LocalData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_LocalDataFactory implements Factory<LocalData> {
  private final AppModule module;

  public AppModule_LocalDataFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public LocalData get() {
    return localData(module);
  }

  public static AppModule_LocalDataFactory create(AppModule module) {
    return new AppModule_LocalDataFactory(module);
  }

  public static LocalData localData(AppModule instance) {
    // checkNotNullFromProvides throws a NullPointerException on a null LocalData. Every call
    // constructs a new LocalData.
    return Preconditions.checkNotNullFromProvides(instance.localData());
  }
}
