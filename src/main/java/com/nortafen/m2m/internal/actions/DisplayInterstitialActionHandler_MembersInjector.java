/*
 * Injects DisplayInterstitialActionHandler's analyticsManager under Dagger's MembersInjector
 * contract. The Provider is stored at construction, and each injectMembers call passes get() to
 * injectAnalyticsManager. injectAnalyticsManager can also be called on its own to set the field
 * directly.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DisplayInterstitialActionHandler_MembersInjector implements MembersInjector<DisplayInterstitialActionHandler> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public DisplayInterstitialActionHandler_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider
  ) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<DisplayInterstitialActionHandler> create(
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new DisplayInterstitialActionHandler_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(DisplayInterstitialActionHandler instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(DisplayInterstitialActionHandler instance,
      AnalyticsManager analyticsManager) {
    // Overwrites any manager already set, with no null check on either argument.
    instance.analyticsManager = analyticsManager;
  }
}
