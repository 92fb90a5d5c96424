/*
 * Makes FirebaseNotificationIntentLaunchingService injectable. A subcomponent is declared for it,
 * and its factory is bound into the injector map under the service's class, so dagger.android can
 * find and build the subcomponent when the service asks to be injected.
 */
package com.calmera.dagger;

import com.calmera.notifications.FirebaseNotificationIntentLaunchingService;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ApplicationServiceModule_ContributeFirebaseNotificationIntentLaunchingServiceInjector.FirebaseNotificationIntentLaunchingServiceSubcomponent.class)
public abstract class ApplicationServiceModule_ContributeFirebaseNotificationIntentLaunchingServiceInjector {
  private ApplicationServiceModule_ContributeFirebaseNotificationIntentLaunchingServiceInjector() {}

  @Binds
  @IntoMap
  @ClassKey(FirebaseNotificationIntentLaunchingService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(FirebaseNotificationIntentLaunchingServiceSubcomponent.Factory builder);

  @Subcomponent
  public interface FirebaseNotificationIntentLaunchingServiceSubcomponent extends AndroidInjector<FirebaseNotificationIntentLaunchingService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FirebaseNotificationIntentLaunchingService> {}
  }
}
