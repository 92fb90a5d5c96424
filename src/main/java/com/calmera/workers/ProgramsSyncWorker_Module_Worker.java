/*
 * Declares the ProgramsSyncWorker subcomponent and binds its factory, keyed by
 * ProgramsSyncWorker.class, into the multibound map of AndroidInjector factories. dagger-android
 * picks the injector for this worker from that map. The private constructor keeps the abstract
 * module from being instantiated.
 */
package com.calmera.workers;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = ProgramsSyncWorker_Module_Worker.ProgramsSyncWorkerSubcomponent.class
)
public abstract class ProgramsSyncWorker_Module_Worker {
  private ProgramsSyncWorker_Module_Worker() {
  }

  @Binds
  @ClassKey(ProgramsSyncWorker.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ProgramsSyncWorker_Module_Worker.ProgramsSyncWorkerSubcomponent.Factory builder);

  @Subcomponent
  public interface ProgramsSyncWorkerSubcomponent extends AndroidInjector<ProgramsSyncWorker> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ProgramsSyncWorker> {
    }
  }
}
