/*
 * Registers ShoppingListSyncWorker with Dagger's Android injection. The subcomponent's factory is
 * bound into a map keyed by the worker class, so an AndroidInjector dispatcher can look it up and
 * build a subcomponent that injects a worker instance.
 */
package com.calmera.syncer;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(
  subcomponents = ShoppingListSyncWorker_Module_Worker.ShoppingListSyncWorkerSubcomponent.class
)
public abstract class ShoppingListSyncWorker_Module_Worker {
  /**
   * The private constructor keeps this abstract module from being instantiated.
   */
  private ShoppingListSyncWorker_Module_Worker() {}

  @Binds
  @IntoMap
  @ClassKey(ShoppingListSyncWorker.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ShoppingListSyncWorkerSubcomponent.Factory builder);

  @Subcomponent
  public interface ShoppingListSyncWorkerSubcomponent extends AndroidInjector<ShoppingListSyncWorker> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ShoppingListSyncWorker> {}
  }
}
