/*
 * Exposes ABTestsModule.abTestsManager as a Dagger Factory. get() resolves LocalData from its
 * provider and passes it through the static helper to the module method. A null result is
 * rejected.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.data.LocalData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ABTestsModule_AbTestsManagerFactory implements Factory<AbTestsManager> {
  private final ABTestsModule module;

  private final Provider<LocalData> localDataProvider;

  public ABTestsModule_AbTestsManagerFactory(
      ABTestsModule module, Provider<LocalData> localDataProvider) {
    this.module = module;
    this.localDataProvider = localDataProvider;
  }

  @Override
  public AbTestsManager get() {
    // Each call resolves LocalData again and constructs a new AbTestsManager, because nothing is
    // stored between calls.
    return abTestsManager(module, localDataProvider.get());
  }

  public static ABTestsModule_AbTestsManagerFactory create(
      ABTestsModule module, Provider<LocalData> localDataProvider) {
    return new ABTestsModule_AbTestsManagerFactory(module, localDataProvider);
  }

  public static AbTestsManager abTestsManager(ABTestsModule instance, LocalData localData) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.abTestsManager(localData));
  }
}
