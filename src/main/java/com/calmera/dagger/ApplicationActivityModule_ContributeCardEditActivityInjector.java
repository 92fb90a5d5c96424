/*
 * Binds a factory for CardEditActivity's injector subcomponent into the map that dagger.android
 * consults, keyed by that activity's class.
 */
package com.calmera.dagger;

import com.ralnebex.kring.google.zxing.client.android.CardEditActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * CardEditActivity comes from the com.ralnebex.kring package, but it is injected the same way as
 * the com.calmera activities.
 */
@dagger.Module(subcomponents = ApplicationActivityModule_ContributeCardEditActivityInjector.CardEditActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributeCardEditActivityInjector {
  private ApplicationActivityModule_ContributeCardEditActivityInjector() {}

  /**
   * The key is the exact class, so an instance of a CardEditActivity subclass would not match this
   * entry.
   */
  @Binds
  @IntoMap
  @ClassKey(CardEditActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CardEditActivitySubcomponent.Factory builder);

  /**
   * The subcomponent lists no modules, so it offers only the bindings visible from its parent
   * component.
   */
  @Subcomponent
  public interface CardEditActivitySubcomponent extends AndroidInjector<CardEditActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CardEditActivity> {}
  }
}
