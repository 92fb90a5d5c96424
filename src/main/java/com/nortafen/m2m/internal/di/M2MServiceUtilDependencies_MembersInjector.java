/*
 * Sets the analyticsManager field of an already built M2MServiceUtilDependencies object.
 * injectMembers draws one value from the stored provider on each call and passes it to the static
 * injectAnalyticsManager, which a component can also call directly with a value it already holds.
 */
package com.nortafen.m2m.internal.di;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class M2MServiceUtilDependencies_MembersInjector implements MembersInjector<M2MServiceUtilDependencies> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public M2MServiceUtilDependencies_MembersInjector(
      Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<M2MServiceUtilDependencies> create(
      Provider<AnalyticsManager> analyticsManagerProvider) {
    return new M2MServiceUtilDependencies_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(M2MServiceUtilDependencies instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(M2MServiceUtilDependencies instance,
      AnalyticsManager analyticsManager) {
    // Plain field write with no null check, so whatever the caller passes is stored.
    instance.analyticsManager = analyticsManager;
  }
}
