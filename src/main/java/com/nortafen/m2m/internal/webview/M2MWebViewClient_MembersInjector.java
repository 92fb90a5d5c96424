/*
 * Gives an already built M2MWebViewClient its AnalyticsManager, as Dagger's MembersInjector for
 * that type. create only wraps the provider; each injectMembers call asks the provider for a value
 * and hands it to the static injectAnalyticsManager, which assigns the field directly and can also
 * be called with a value already at hand.
 */
package com.nortafen.m2m.internal.webview;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class M2MWebViewClient_MembersInjector implements MembersInjector<M2MWebViewClient> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public M2MWebViewClient_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<M2MWebViewClient> create(Provider<AnalyticsManager> analyticsManagerProvider) {
    return new M2MWebViewClient_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(M2MWebViewClient instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(M2MWebViewClient instance, AnalyticsManager analyticsManager) {
    // A direct field write from this package, so analyticsManager in M2MWebViewClient cannot be
    // private.
    instance.analyticsManager = analyticsManager;
  }
}
