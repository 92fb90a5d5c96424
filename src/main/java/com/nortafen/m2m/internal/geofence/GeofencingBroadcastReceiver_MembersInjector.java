/*
 * A Dagger members injector for the geofence receiver. It is built from two providers and sets the
 * receiver's package-visible @Inject fields when injectMembers runs. The analytics manager is
 * resolved once, at injection time. The A/B test provider is stored as it is, so the receiver
 * resolves it each time it uses it. The static setters each assign one field and need no injector
 * instance.
 */
package com.nortafen.m2m.internal.geofence;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestLocationNotifyNetTask;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GeofencingBroadcastReceiver_MembersInjector implements MembersInjector<GeofencingBroadcastReceiver> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  private final Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider;

  public GeofencingBroadcastReceiver_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
    this.abTestLocationNotifyNetTaskProvider = abTestLocationNotifyNetTaskProvider;
  }

  public static MembersInjector<GeofencingBroadcastReceiver> create(
      Provider<AnalyticsManager> analyticsManagerProvider,
      Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider) {
    return new GeofencingBroadcastReceiver_MembersInjector(
        analyticsManagerProvider, abTestLocationNotifyNetTaskProvider);
  }

  @Override
  public void injectMembers(GeofencingBroadcastReceiver instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
    // Passes the provider itself, not provider.get(), to match the field's Provider type.
    injectAbTestLocationNotifyNetTaskProvider(instance, abTestLocationNotifyNetTaskProvider);
  }

  public static void injectAnalyticsManager(
          GeofencingBroadcastReceiver instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }

  public static void injectAbTestLocationNotifyNetTaskProvider(
      GeofencingBroadcastReceiver instance, Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider) {
    instance.abTestLocationNotifyNetTaskProvider = abTestLocationNotifyNetTaskProvider;
  }
}
