/*
 * Wires AddCardActivity into dagger.android. The module declares a subcomponent for it and binds
 * that subcomponent's factory into the injector map under AddCardActivity.class, where the
 * dispatcher looks it up when the activity asks to be injected.
 */
package com.calmera.dagger;

import com.calmera.add_card.AddCardActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ApplicationActivityModule_ContributeAddCardActivityInjector.AddCardActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributeAddCardActivityInjector {
  private ApplicationActivityModule_ContributeAddCardActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(AddCardActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AddCardActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface AddCardActivitySubcomponent extends AndroidInjector<AddCardActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AddCardActivity> {}
  }
}
