/*
 * Declares the injector subcomponent for KeyringFirebaseMessagingService and binds its factory
 * into the map that dagger.android uses to look up injectors by class.
 */
package com.calmera.dagger;

import com.calmera.notifications.KeyringFirebaseMessagingService;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ApplicationServiceModule_ContributeKeyringFirebaseMessagingServiceInjector.KeyringFirebaseMessagingServiceSubcomponent.class)
public abstract class ApplicationServiceModule_ContributeKeyringFirebaseMessagingServiceInjector {
  private ApplicationServiceModule_ContributeKeyringFirebaseMessagingServiceInjector() {}

  /**
   * Keyed by the service class. Without this entry, injecting the service fails because no factory
   * is found, and a duplicate key fails the build.
   */
  @Binds
  @IntoMap
  @ClassKey(KeyringFirebaseMessagingService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(KeyringFirebaseMessagingServiceSubcomponent.Factory builder);

  @Subcomponent
  public interface KeyringFirebaseMessagingServiceSubcomponent extends AndroidInjector<KeyringFirebaseMessagingService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<KeyringFirebaseMessagingService> {}
  }
}
