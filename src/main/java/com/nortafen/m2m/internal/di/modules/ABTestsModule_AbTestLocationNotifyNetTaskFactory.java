/*
 * Turns ABTestsModule.abTestLocationNotifyNetTask into a Dagger Factory. It stores the module and
 * the providers for AbTestsManager, AbTestsConfigManager and Analytics, and resolves them only
 * when get() is called. get() passes the three resolved values to the static
 * abTestLocationNotifyNetTask, which delegates to the module and rejects a null result. The
 * AbTestsConfigManager provider itself depends on an AbTestsManager, so one get() call can reach
 * the manager binding twice.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestLocationNotifyNetTask;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ABTestsModule_AbTestLocationNotifyNetTaskFactory implements Factory<AbTestLocationNotifyNetTask> {
  private final ABTestsModule module;

  private final Provider<AbTestsManager> abTestsManagerProvider;

  private final Provider<AbTestsConfigManager> abTestsConfigManagerProvider;

  private final Provider<Analytics> analyticsProvider;

  public ABTestsModule_AbTestLocationNotifyNetTaskFactory(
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
  public AbTestLocationNotifyNetTask get() {
    // No instance is kept here, so two calls build two tasks unless the providers and scope around
    // this factory share them. Dependencies are fetched in argument order: manager, config
    // manager, then Analytics.
    return abTestLocationNotifyNetTask(
        module,
        abTestsManagerProvider.get(),
        abTestsConfigManagerProvider.get(),
        analyticsProvider.get());
  }

  public static ABTestsModule_AbTestLocationNotifyNetTaskFactory create(
      ABTestsModule module,
      Provider<AbTestsManager> abTestsManagerProvider,
      Provider<AbTestsConfigManager> abTestsConfigManagerProvider,
      Provider<Analytics> analyticsProvider) {
    return new ABTestsModule_AbTestLocationNotifyNetTaskFactory(
        module, abTestsManagerProvider, abTestsConfigManagerProvider, analyticsProvider);
  }

  public static AbTestLocationNotifyNetTask abTestLocationNotifyNetTask(
      ABTestsModule instance,
      AbTestsManager abTestsManager,
      AbTestsConfigManager abTestsConfigManager,
      Analytics analytics) {
    // A null returned by the module method makes checkNotNullFromProvides throw a
    // NullPointerException. Callers therefore always receive a non-null task or an exception.
    return Preconditions.checkNotNullFromProvides(
        instance.abTestLocationNotifyNetTask(abTestsManager, abTestsConfigManager, analytics));
  }
}
