/*
 * Exposes ABTestsModule.abTestsConfigManager as a Dagger Factory. The factory holds the module and
 * a Provider of AbTestsManager. get() resolves the manager and runs the module method through the
 * static helper, which rejects a null result.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ABTestsModule_AbTestsConfigManagerFactory implements Factory<AbTestsConfigManager> {
  private final ABTestsModule module;

  private final Provider<AbTestsManager> abTestsManagerProvider;

  public ABTestsModule_AbTestsConfigManagerFactory(
      ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider) {
    this.module = module;
    this.abTestsManagerProvider = abTestsManagerProvider;
  }

  @Override
  public AbTestsConfigManager get() {
    // The manager is fetched on every call, because this factory keeps no built
    // AbTestsConfigManager of its own.
    return abTestsConfigManager(module, abTestsManagerProvider.get());
  }

  public static ABTestsModule_AbTestsConfigManagerFactory create(
      ABTestsModule module, Provider<AbTestsManager> abTestsManagerProvider) {
    return new ABTestsModule_AbTestsConfigManagerFactory(module, abTestsManagerProvider);
  }

  public static AbTestsConfigManager abTestsConfigManager(
      ABTestsModule instance, AbTestsManager abTestsManager) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.abTestsConfigManager(abTestsManager));
  }
}
