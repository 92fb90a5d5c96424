/*
 * Sets the receiver's package-private analyticsManager field from a Provider. Writing the field
 * directly works because both classes share a package. injectMembers asks the provider again on
 * each call, so whether receivers share one manager depends on the provider's scope.
 */
package com.nortafen.m2m.internal.geofence;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FusedApiLocationUpdateRegHandler_LocationBroadcastReceiver_MembersInjector implements MembersInjector<FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public FusedApiLocationUpdateRegHandler_LocationBroadcastReceiver_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver> create(Provider<AnalyticsManager> analyticsManagerProvider) {
    return new FusedApiLocationUpdateRegHandler_LocationBroadcastReceiver_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  /**
   * Writes a given manager without a provider, overwriting any earlier value.
   */
  public static void injectAnalyticsManager(FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
