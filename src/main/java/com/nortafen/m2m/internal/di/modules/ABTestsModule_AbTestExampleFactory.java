/*
 * Adapts ABTestsModule.abTestExample to a Dagger Factory. The constructor and create only store
 * the module and three providers, so nothing is resolved until get() pulls the manager, config
 * manager and Analytics and hands them to the module method. The static abTestExample runs the
 * same construction from values that are already built.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestExample;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ABTestsModule_AbTestExampleFactory implements Factory<AbTestExample> {
  private final ABTestsModule module;

  private final Provider<AbTestsManager> abTestsManagerProvider;

  private final Provider<AbTestsConfigManager> abTestsConfigManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  public ABTestsModule_AbTestExampleFactory(
      ABTestsModule module,
      Provider<AbTestsManager> abTestsManagerProvider,
      Provider<AbTestsConfigManager> abTestsConfigManagerProvider,
      Provider<Analytics> analyticsProvider) {
    this.module = module;
    this.abTestsManagerProvider = abTestsManagerProvider;
    this.abTestsConfigManagerProvider = abTestsConfigManagerProvider;
    this.analyticsProvider = analyticsProvider;
  }

  @Override
  public AbTestExample get() {
    // This class caches nothing, so every call queries the providers and runs the module method
    // again. Java evaluates the arguments left to right, so the manager provider is asked first,
    // then the config manager provider, then Analytics.
    return abTestExample(
        module,
        abTestsManagerProvider.get(),
        abTestsConfigManagerProvider.get(),
        analyticsProvider.get());
  }

  public static ABTestsModule_AbTestExampleFactory create(
      ABTestsModule module,
      Provider<AbTestsManager> abTestsManagerProvider,
      Provider<AbTestsConfigManager> abTestsConfigManagerProvider,
      Provider<Analytics> analyticsProvider) {
    return new ABTestsModule_AbTestExampleFactory(
        module, abTestsManagerProvider, abTestsConfigManagerProvider, analyticsProvider);
  }

  public static AbTestExample abTestExample(
      ABTestsModule instance,
      AbTestsManager abTestsManager,
      AbTestsConfigManager abTestsConfigManager,
      Analytics analytics) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null. As
    // a result, a null AbTestExample never leaves this factory.
    return Preconditions.checkNotNullFromProvides(
        instance.abTestExample(abTestsManager, abTestsConfigManager, analytics));
  }
}
