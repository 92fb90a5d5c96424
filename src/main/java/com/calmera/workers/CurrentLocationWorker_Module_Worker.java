/*
 * Registers a Dagger subcomponent for CurrentLocationWorker and puts its AndroidInjector factory
 * into the class-keyed injector map. Injection code can then find the right factory from the
 * worker's class alone. The module is abstract and has a private constructor, so Dagger only reads
 * its annotations.
 */
package com.calmera.workers;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = CurrentLocationWorker_Module_Worker.CurrentLocationWorkerSubcomponent.class
)
public abstract class CurrentLocationWorker_Module_Worker {
  private CurrentLocationWorker_Module_Worker() {
  }

  @Binds
  @ClassKey(CurrentLocationWorker.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CurrentLocationWorker_Module_Worker.CurrentLocationWorkerSubcomponent.Factory builder);

  @Subcomponent
  public interface CurrentLocationWorkerSubcomponent extends AndroidInjector<CurrentLocationWorker> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CurrentLocationWorker> {
    }
  }
}
