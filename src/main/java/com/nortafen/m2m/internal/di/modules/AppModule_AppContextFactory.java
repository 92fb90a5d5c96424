package com.nortafen.m2m.internal.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Dagger Factory that returns the Context held by the given AppModule, passing it through a null
 * check.
 */
public final class AppModule_AppContextFactory implements Factory<Context> {
  private final AppModule module;

  public AppModule_AppContextFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return appContext(module);
  }

  public static AppModule_AppContextFactory create(AppModule module) {
    return new AppModule_AppContextFactory(module);
  }

  public static Context appContext(AppModule instance) {
    // checkNotNullFromProvides throws a NullPointerException if the module was constructed with a
    // null Context.
    return Preconditions.checkNotNullFromProvides(instance.appContext());
  }
}
