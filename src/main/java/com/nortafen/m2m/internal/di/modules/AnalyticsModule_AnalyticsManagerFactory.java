/*
 * Exposes AnalyticsModule.analyticsManager as a Dagger Factory. get() resolves Analytics and
 * LocalData from the stored providers and passes them through the static helper to the module
 * method. That helper rejects a null result.
 */
package com.nortafen.m2m.internal.di.modules;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.LocalData;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_AnalyticsManagerFactory implements Factory<AnalyticsManager> {
  private final AnalyticsModule module;

  /**
   * This one supplies Analytics itself. In AnalyticsModule_AnalyticsFactory, a field with the same
   * name supplies AnalyticsProvider instead.
   */
  private final Provider<Analytics> analyticsProvider;

  private final Provider<LocalData> localDataProvider;

  public AnalyticsModule_AnalyticsManagerFactory(
      AnalyticsModule module,
      Provider<Analytics> analyticsProvider,
      Provider<LocalData> localDataProvider) {
    this.module = module;
    this.analyticsProvider = analyticsProvider;
    this.localDataProvider = localDataProvider;
  }

  @Override
  public AnalyticsManager get() {
    // Analytics is fetched before LocalData. Each call repeats both lookups and the construction,
    // because this class stores no AnalyticsManager.
    return analyticsManager(module, analyticsProvider.get(), localDataProvider.get());
  }

  public static AnalyticsModule_AnalyticsManagerFactory create(
      AnalyticsModule module,
      Provider<Analytics> analyticsProvider,
      Provider<LocalData> localDataProvider) {
    return new AnalyticsModule_AnalyticsManagerFactory(
        module, analyticsProvider, localDataProvider);
  }

  public static AnalyticsManager analyticsManager(
      AnalyticsModule instance, Analytics analytics, LocalData localData) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(
        instance.analyticsManager(analytics, localData));
  }
}
