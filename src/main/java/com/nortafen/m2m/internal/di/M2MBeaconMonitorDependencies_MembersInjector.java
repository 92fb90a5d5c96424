/*
 * Fills the two dependency fields of an M2MBeaconMonitorDependencies object that has already been
 * constructed. injectMembers asks each stored provider for one value per call and assigns it
 * straight to the target's fields, the analytics manager first and then the A/B tests config
 * manager. The static inject methods do the assignment on their own, so a component that holds its
 * own providers can call them without building this injector.
 */
package com.nortafen.m2m.internal.di;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class M2MBeaconMonitorDependencies_MembersInjector implements MembersInjector<M2MBeaconMonitorDependencies> {
  /**
   * Kept as a provider and read only inside injectMembers, so creating the injector never builds
   * an AnalyticsManager.
   */
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<AbTestsConfigManager> abTestsConfigManagerProvider;

  public M2MBeaconMonitorDependencies_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<AbTestsConfigManager> abTestsConfigManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.abTestsConfigManagerProvider = abTestsConfigManagerProvider;
  }

  public static MembersInjector<M2MBeaconMonitorDependencies> create(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<AbTestsConfigManager> abTestsConfigManagerProvider) {
    return new M2MBeaconMonitorDependencies_MembersInjector(analyticsManagerProvider, abTestsConfigManagerProvider);
  }

  @Override
  public void injectMembers(M2MBeaconMonitorDependencies instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectAbTestsConfigManager(instance, abTestsConfigManagerProvider.get());
  }

  public static void injectAnalyticsManager(M2MBeaconMonitorDependencies instance,
      AnalyticsManager analyticsManager) {
    // Writes the field directly, so the field must be reachable from this package; a null argument
    // is stored as given.
    instance.analyticsManager = analyticsManager;
  }

  public static void injectAbTestsConfigManager(M2MBeaconMonitorDependencies instance,
      AbTestsConfigManager abTestsConfigManager) {
    instance.abTestsConfigManager = abTestsConfigManager;
  }
}
