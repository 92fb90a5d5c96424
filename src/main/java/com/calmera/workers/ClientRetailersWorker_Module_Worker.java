/*
 * Declares a Dagger subcomponent that injects ClientRetailersWorker and binds its factory into a
 * multibound map keyed by the worker's class. dagger-android uses that map to look up, by class,
 * the injector factory for this worker type. The private constructor keeps the abstract module
 * from being instantiated.
 */
package com.calmera.workers;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
    subcomponents = ClientRetailersWorker_Module_Worker.ClientRetailersWorkerSubcomponent.class
)
public abstract class ClientRetailersWorker_Module_Worker {
  private ClientRetailersWorker_Module_Worker() {
  }

  @Binds
  @ClassKey(ClientRetailersWorker.class)
  @IntoMap
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ClientRetailersWorker_Module_Worker.ClientRetailersWorkerSubcomponent.Factory builder);

  @Subcomponent
  public interface ClientRetailersWorkerSubcomponent extends AndroidInjector<ClientRetailersWorker> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ClientRetailersWorker> {
    }
  }
}
