/*
 * Sets the analyticsManager field of a LocationManager. injectMembers takes a fresh value from the
 * stored Provider on each call and passes it to the static injectAnalyticsManager, which writes
 * the field directly and can also be called with a value already in hand; create only wraps the
 * constructor.
 */
package com.nortafen.m2m.internal.geofence;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocationManager_MembersInjector implements MembersInjector<com.nortafen.m2m.internal.geofence.LocationManager> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public LocationManager_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<LocationManager> create(
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new LocationManager_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(LocationManager instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(LocationManager instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
