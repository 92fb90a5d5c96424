/*
 * Fills three fields of a KeyringFirebaseMessagingService: the image loader, the notifications API
 * and the key-ring settings. The constructor and create only store the three providers. Each
 * injectMembers call asks every provider for a value once and hands it to the matching static
 * injectX method, which assigns the field directly, so those fields cannot be private. The static
 * methods can also be called alone to set a single field.
 */
package com.calmera.notifications;

import com.calmera.settings.KeyRingSettings;
import com.dalsavik.api.NotificationsApi;
import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KeyringFirebaseMessagingService_MembersInjector implements MembersInjector<KeyringFirebaseMessagingService> {
  private final Provider<Picasso> picassoProvider;
  private final Provider<NotificationsApi> notificationsApiProvider;
  private final Provider<KeyRingSettings> keyRingSettingsProvider;

  public KeyringFirebaseMessagingService_MembersInjector(Provider<Picasso> picassoProvider, Provider<NotificationsApi> notificationsApiProvider, Provider<KeyRingSettings> keyRingSettingsProvider) {
    this.picassoProvider = picassoProvider;
    this.notificationsApiProvider = notificationsApiProvider;
    this.keyRingSettingsProvider = keyRingSettingsProvider;
  }

  public static MembersInjector<KeyringFirebaseMessagingService> create(Provider<Picasso> picassoProvider, Provider<NotificationsApi> notificationsApiProvider, Provider<KeyRingSettings> keyRingSettingsProvider) {
    return new KeyringFirebaseMessagingService_MembersInjector(picassoProvider, notificationsApiProvider, keyRingSettingsProvider);
  }

  @Override
  public void injectMembers(KeyringFirebaseMessagingService instance) {
    // Fields are set in the order picasso, notificationsApi, keyRingSettings, each from a fresh
    // get() on its provider.
    injectPicasso(instance, picassoProvider.get());
    injectNotificationsApi(instance, notificationsApiProvider.get());
    injectKeyRingSettings(instance, keyRingSettingsProvider.get());
  }

  public static void injectPicasso(KeyringFirebaseMessagingService instance, Picasso picasso) {
    // Plain assignment with no null check, so a null argument leaves the field null.
    instance.picasso = picasso;
  }

  public static void injectNotificationsApi(KeyringFirebaseMessagingService instance, NotificationsApi notificationsApi) {
    instance.notificationsApi = notificationsApi;
  }

  public static void injectKeyRingSettings(KeyringFirebaseMessagingService instance, KeyRingSettings keyRingSettings) {
    instance.keyRingSettings = keyRingSettings;
  }
}
