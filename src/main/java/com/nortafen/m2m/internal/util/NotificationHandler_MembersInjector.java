/*
 * Dagger members injector that gives a NotificationHandler its AnalyticsManager by calling the
 * handler's setter. injectMembers pulls a value from the provider on every call. The static
 * injectSetAnalyticsManager lets generated component code pass an instance it has already
 * obtained.
 */
package com.nortafen.m2m.internal.util;

import com.nortafen.m2m.internal.analytics.AnalyticsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationHandler_MembersInjector implements MembersInjector<NotificationHandler> {
    private final Provider<AnalyticsManager> analyticsManagerProvider;

    public NotificationHandler_MembersInjector(Provider<AnalyticsManager> provider) {
        this.analyticsManagerProvider = provider;
    }

    public static MembersInjector<NotificationHandler> create(Provider<AnalyticsManager> provider) {
        return new NotificationHandler_MembersInjector(provider);
    }

    @Override
    public void injectMembers(NotificationHandler notificationHandler) {
        injectSetAnalyticsManager(notificationHandler, this.analyticsManagerProvider.get());
    }

    public static void injectSetAnalyticsManager(NotificationHandler notificationHandler, AnalyticsManager analyticsManager) {
        notificationHandler.setAnalyticsManager(analyticsManager);
    }
}
