/*
 * Sets the analyticsManager field of a LocationUpdatedHandler, which that class requests in its
 * constructor before any use. injectMembers takes one value from the stored Provider per call and
 * passes it to the static injectAnalyticsManager, which assigns the package-private field
 * directly; create only wraps the constructor.
 */
package com.nortafen.m2m.internal.geofence;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationUpdatedHandler_MembersInjector implements MembersInjector<LocationUpdatedHandler> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public LocationUpdatedHandler_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<LocationUpdatedHandler> create(
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new LocationUpdatedHandler_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(LocationUpdatedHandler instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(LocationUpdatedHandler instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
