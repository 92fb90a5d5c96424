/*
 * Fills ConfigActionHandler's analytics field under Dagger's MembersInjector contract. The
 * constructor and create() only keep the Provider, and each injectMembers call takes get() from it
 * and hands the result to injectAnalytics.
 */
package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.analytics.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfigActionHandler_MembersInjector implements MembersInjector<ConfigActionHandler> {
  private final Provider<Analytics> analyticsProvider;

  public ConfigActionHandler_MembersInjector(Provider<Analytics> analyticsProvider) {
    this.analyticsProvider = analyticsProvider;
  }

  public static MembersInjector<ConfigActionHandler> create(
      Provider<Analytics> analyticsProvider) {
    return new ConfigActionHandler_MembersInjector(analyticsProvider);
  }

  @Override
  public void injectMembers(ConfigActionHandler instance) {
    injectAnalytics(instance, analyticsProvider.get());
  }

  public static void injectAnalytics(ConfigActionHandler instance, Analytics analytics) {
    // A direct field write, so the handler's analytics field must stay non-private and in this
    // package.
    instance.analytics = analytics;
  }
}
