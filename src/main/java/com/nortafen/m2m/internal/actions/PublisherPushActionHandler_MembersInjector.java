/*
 * Dagger members injector that fills the analyticsManager field of a PublisherPushActionHandler.
 * create wraps the given provider in a new injector. injectMembers takes a value from that
 * provider on each call and passes it to the static injectAnalyticsManager.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PublisherPushActionHandler_MembersInjector implements MembersInjector<PublisherPushActionHandler> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public PublisherPushActionHandler_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<PublisherPushActionHandler> create(Provider<AnalyticsManager> analyticsManagerProvider) {
    return new PublisherPushActionHandler_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(PublisherPushActionHandler instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  /**
   * Assigns the field directly, which works because the handler's field is package-visible and
   * this class is in the same package.
   */
  public static void injectAnalyticsManager(PublisherPushActionHandler instance,
      AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
