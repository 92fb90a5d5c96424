/*
 * Dagger members injector that fills the analyticsManager field of a
 * QueueInterstitialActionHandler. create wraps the given provider in a new injector. injectMembers
 * takes a value from that provider on each call and passes it to the static
 * injectAnalyticsManager, which assigns the package-visible field directly.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QueueInterstitialActionHandler_MembersInjector implements MembersInjector<QueueInterstitialActionHandler> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public QueueInterstitialActionHandler_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<QueueInterstitialActionHandler> create(Provider<AnalyticsManager> analyticsManagerProvider) {
    return new QueueInterstitialActionHandler_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(QueueInterstitialActionHandler instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(QueueInterstitialActionHandler instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
