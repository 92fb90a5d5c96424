/*
 * Sets GeofenceBR's two injected members by handing each to
 * GeofencingBroadcastReceiver_MembersInjector. The analytics manager is taken from its provider
 * once per injection. The A/B test task is passed on as the provider itself, so the receiver can
 * get instances when it needs them.
 */
package com.nortafen;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestLocationNotifyNetTask;
import com.nortafen.m2m.internal.geofence.GeofencingBroadcastReceiver_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The injected fields are GeofencingBroadcastReceiver's (inherited), so they are set through its
 * injector.
 */
public final class GeofenceBR_MembersInjector implements MembersInjector<GeofenceBR> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider;

  public GeofenceBR_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.abTestLocationNotifyNetTaskProvider = abTestLocationNotifyNetTaskProvider;
  }

  /**
   * A factory form of the constructor that takes the same two providers.
   */
  public static MembersInjector<GeofenceBR> create(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider) {
    return new GeofenceBR_MembersInjector(analyticsManagerProvider, abTestLocationNotifyNetTaskProvider);
  }

  @Override
  public void injectMembers(GeofenceBR instance) {
    // Each injectMembers call takes a value from analyticsManagerProvider; whether that is a new
    // object depends on how the provider is scoped.
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    injectAbTestLocationNotifyNetTaskProvider(instance, abTestLocationNotifyNetTaskProvider);
  }

  public static void injectAnalyticsManager(GeofenceBR instance, AnalyticsManager analyticsManager) {
    GeofencingBroadcastReceiver_MembersInjector.injectAnalyticsManager(instance, analyticsManager);
  }

  public static void injectAbTestLocationNotifyNetTaskProvider(GeofenceBR instance,
      Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider) {
    GeofencingBroadcastReceiver_MembersInjector.injectAbTestLocationNotifyNetTaskProvider(
        instance, abTestLocationNotifyNetTaskProvider);
  }
}
