/*
 * Fills LocalPushActionHandler's analyticsManager under Dagger's MembersInjector contract. The
 * constructor and create() store the Provider, and injectMembers calls get() on it and passes the
 * result to injectAnalyticsManager.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LocalPushActionHandler_MembersInjector implements MembersInjector<LocalPushActionHandler> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public LocalPushActionHandler_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider
  ) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<LocalPushActionHandler> create(
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new LocalPushActionHandler_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(LocalPushActionHandler instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(LocalPushActionHandler instance,
      AnalyticsManager analyticsManager) {
    // A plain field assignment, so the handler's field must remain reachable from this package and
    // is replaced on every call.
    instance.analyticsManager = analyticsManager;
  }
}
