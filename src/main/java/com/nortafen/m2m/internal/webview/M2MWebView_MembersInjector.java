/*
 * Fills the analyticsManager field of an existing M2MWebView through Dagger's MembersInjector
 * interface. injectMembers takes a value from the provider on every call and passes it to the
 * static injectAnalyticsManager, which writes the field directly, so that field cannot be private.
 */
package com.nortafen.m2m.internal.webview;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class M2MWebView_MembersInjector implements MembersInjector<M2MWebView> {
  private final Provider<AnalyticsManager> analyticsManagerProvider;

  public M2MWebView_MembersInjector(Provider<AnalyticsManager> analyticsManagerProvider) {
    this.analyticsManagerProvider = analyticsManagerProvider;
  }

  public static MembersInjector<M2MWebView> create(Provider<AnalyticsManager> analyticsManagerProvider) {
    return new M2MWebView_MembersInjector(analyticsManagerProvider);
  }

  @Override
  public void injectMembers(M2MWebView instance) {
    injectAnalyticsManager(instance, analyticsManagerProvider.get());
  }

  public static void injectAnalyticsManager(M2MWebView instance, AnalyticsManager analyticsManager) {
    instance.analyticsManager = analyticsManager;
  }
}
