/*
 * Binds the AndroidInjector factory of a FirebaseRegistrationWorker subcomponent into Dagger's map
 * of injector factories under the key FirebaseRegistrationWorker.class. dagger-android resolves
 * the injector for that worker through this map. The private constructor on the abstract module
 * means no instance is ever created.
 */
package com.calmera.workers;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = FirebaseRegistrationWorker_Module_Worker.FirebaseRegistrationWorkerSubcomponent.class
)
public abstract class FirebaseRegistrationWorker_Module_Worker {
  private FirebaseRegistrationWorker_Module_Worker() {
  }

  @Binds
  @ClassKey(FirebaseRegistrationWorker.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      FirebaseRegistrationWorker_Module_Worker.FirebaseRegistrationWorkerSubcomponent.Factory builder);

  @Subcomponent
  public interface FirebaseRegistrationWorkerSubcomponent extends AndroidInjector<FirebaseRegistrationWorker> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FirebaseRegistrationWorker> {
    }
  }
}
