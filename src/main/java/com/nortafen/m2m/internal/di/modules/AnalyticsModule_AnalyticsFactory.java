/*
 * Exposes AnalyticsModule.analytics as a Dagger Factory. It keeps the module plus providers for
 * AnalyticsProvider and AbTestsManager. get() resolves both and forwards them through the static
 * analytics helper to the module method, whose result is checked for null.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.AnalyticsProvider;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_AnalyticsFactory implements Factory<Analytics> {
  private final AnalyticsModule module;

  /**
   * Despite its name, this field supplies an instance of the AnalyticsProvider class, not
   * Analytics.
   */
  private final Provider<AnalyticsProvider> analyticsProvider;

  private final Provider<AbTestsManager> abTestsManagerProvider;

  public AnalyticsModule_AnalyticsFactory(
      AnalyticsModule module,
      Provider<AnalyticsProvider> analyticsProvider,
      Provider<AbTestsManager> abTestsManagerProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
    this.abTestsManagerProvider = abTestsManagerProvider;
  }

  @Override
  public Analytics get() {
    // The AnalyticsProvider is resolved before the AbTestsManager, following argument order. No
    // result is cached, so each call constructs again.
    return analytics(module, analyticsProvider.get(), abTestsManagerProvider.get());
  }

  public static AnalyticsModule_AnalyticsFactory create(
      AnalyticsModule module,
      Provider<AnalyticsProvider> analyticsProvider,
      Provider<AbTestsManager> abTestsManagerProvider) {
    return new AnalyticsModule_AnalyticsFactory(
        module, analyticsProvider, abTestsManagerProvider);
  }

  public static Analytics analytics(
      AnalyticsModule instance,
      AnalyticsProvider analyticsProvider,
      AbTestsManager abTestsManager) {
    // checkNotNullFromProvides throws a NullPointerException if AnalyticsModule.analytics returns
    // null.
    return Preconditions.checkNotNullFromProvides(
        instance.analytics(analyticsProvider, abTestsManager));
  }
}
