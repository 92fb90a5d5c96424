/*
 * Gives a FirebaseRegistrationWorker its KeyRingSettings and DevicesApi through the worker's
 * setters. injectMembers draws one object from each stored Provider, the settings first and then
 * the API, and passes each to a static helper that calls the setter. The helpers are public and
 * static, so code that already holds the dependencies can call them directly.
 */
package com.calmera.workers;

import com.calmera.settings.KeyRingSettings;
import com.dalsavik.api.DevicesApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FirebaseRegistrationWorker_MembersInjector implements MembersInjector<FirebaseRegistrationWorker> {
  private final Provider<KeyRingSettings> settingsProvider;

  private final Provider<DevicesApi> devicesApiProvider;

  public FirebaseRegistrationWorker_MembersInjector(Provider<KeyRingSettings> settingsProvider,
      Provider<DevicesApi> devicesApiProvider) {
    this.settingsProvider = settingsProvider;
    this.devicesApiProvider = devicesApiProvider;
  }

  public static MembersInjector<FirebaseRegistrationWorker> create(
      Provider<KeyRingSettings> settingsProvider, Provider<DevicesApi> devicesApiProvider) {
    return new FirebaseRegistrationWorker_MembersInjector(settingsProvider, devicesApiProvider);
  }

  @Override
  public void injectMembers(FirebaseRegistrationWorker instance) {
    // Each call asks the provider again, so a fresh or a shared object arrives depending on the
    // provider's scope; the settings are always set before the API.
    injectSetKeyRingSettings(instance, settingsProvider.get());
    injectSetDevicesApi(instance, devicesApiProvider.get());
  }

  public static void injectSetKeyRingSettings(FirebaseRegistrationWorker instance,
      KeyRingSettings keyRingSettings) {
    instance.setKeyRingSettings(keyRingSettings);
  }

  public static void injectSetDevicesApi(FirebaseRegistrationWorker instance,
      DevicesApi devicesApi) {
    instance.setDevicesApi(devicesApi);
  }
}
