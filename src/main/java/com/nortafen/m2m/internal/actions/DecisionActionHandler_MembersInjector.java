/*
 * Supplies DecisionActionHandler's analyticsManager under Dagger's MembersInjector contract. The
 * constructor and create() only store the Provider. The value is fetched with get() each time
 * injectMembers runs and is then written through injectAnalyticsManager.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class DecisionActionHandler_MembersInjector implements MembersInjector<DecisionActionHandler> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public DecisionActionHandler_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider
  ) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<DecisionActionHandler> create(
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new DecisionActionHandler_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(DecisionActionHandler instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(DecisionActionHandler instance,
      AnalyticsManager analyticsManager) {
    // The field is assigned directly, so it must stay non-private and in this package for the
    // assignment to compile.
    instance.analyticsManager = analyticsManager;
  }
}
