/*
 * Dagger MembersInjector that fills the service's @Inject field. create wraps the NotificationsApi
 * provider. Each injectMembers call asks that provider for an instance and assigns it through the
 * static injectNotificationsApi, which writes the package-private field directly. Whether a later
 * call gets the same instance depends on the provider's scope.
 */
package com.calmera.notifications;

import com.dalsavik.api.NotificationsApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FirebaseNotificationIntentLaunchingService_MembersInjector implements MembersInjector<FirebaseNotificationIntentLaunchingService> {
  private final Provider<NotificationsApi> notificationsApiProvider;

  public FirebaseNotificationIntentLaunchingService_MembersInjector(Provider<NotificationsApi> notificationsApiProvider) {
    this.notificationsApiProvider = notificationsApiProvider;
  }

  public static MembersInjector<FirebaseNotificationIntentLaunchingService> create(Provider<NotificationsApi> notificationsApiProvider) {
    return new FirebaseNotificationIntentLaunchingService_MembersInjector(notificationsApiProvider);
  }

  @Override
  public void injectMembers(FirebaseNotificationIntentLaunchingService instance) {
    injectNotificationsApi(instance, notificationsApiProvider.get());
  }

  public static void injectNotificationsApi(FirebaseNotificationIntentLaunchingService instance, NotificationsApi notificationsApi) {
    instance.notificationsApi = notificationsApi;
  }
}
