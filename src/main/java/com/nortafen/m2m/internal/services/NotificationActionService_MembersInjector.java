/*
 * Writes an AnalyticsManager from a Provider into the service's package-private field.
 * injectMembers asks the provider on each injection.
 */
package com.nortafen.m2m.internal.services;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationActionService_MembersInjector implements MembersInjector<NotificationActionService> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public NotificationActionService_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<NotificationActionService> create(Provider<AnalyticsManager> analyticsManagerProvider) {
    return new NotificationActionService_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(NotificationActionService instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  /**
   * Also usable directly with a ready manager. It overwrites whatever the field held.
   */
  public static void injectAnalyticsManager(NotificationActionService instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
