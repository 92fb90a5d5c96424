/*
 * Dagger members injector that sets the keyRingSettings field of a GeofenceTransitionService by
 * plain assignment, which is why that field cannot be private.
 */
package com.calmera.location.geofence;

import com.calmera.settings.KeyRingSettings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GeofenceTransitionService_MembersInjector
    implements MembersInjector<GeofenceTransitionService> {
  private final Provider<KeyRingSettings> keyRingSettingsProvider;

  public GeofenceTransitionService_MembersInjector(
      Provider<KeyRingSettings> keyRingSettingsProvider) {
    this.keyRingSettingsProvider = keyRingSettingsProvider;
  }

  public static MembersInjector<GeofenceTransitionService> create(
      Provider<KeyRingSettings> keyRingSettingsProvider) {
    return new GeofenceTransitionService_MembersInjector(keyRingSettingsProvider);
  }

  @Override
  public void injectMembers(GeofenceTransitionService instance) {
    // The provider is asked on every injection, so whether instances are shared depends on its
    // scope.
    injectKeyRingSettings(instance, keyRingSettingsProvider.get());
  }

  public static void injectKeyRingSettings(
      GeofenceTransitionService instance, KeyRingSettings keyRingSettings) {
    instance.keyRingSettings = keyRingSettings;
  }
}
