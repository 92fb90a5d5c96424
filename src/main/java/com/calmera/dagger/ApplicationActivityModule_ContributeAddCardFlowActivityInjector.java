/*
 * Registers a members injector for AddCardFlowActivity. Dagger implements the nested subcomponent
 * and its factory, and the map entry keyed by AddCardFlowActivity.class is how that factory is
 * found at injection time.
 */
package com.calmera.dagger;

import com.calmera.add_card.AddCardFlowActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ApplicationActivityModule_ContributeAddCardFlowActivityInjector.AddCardFlowActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributeAddCardFlowActivityInjector {
  /**
   * The constructor is private because the class only carries annotations for Dagger and is never
   * instantiated.
   */
  private ApplicationActivityModule_ContributeAddCardFlowActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(AddCardFlowActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      AddCardFlowActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface AddCardFlowActivitySubcomponent extends AndroidInjector<AddCardFlowActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AddCardFlowActivity> {}
  }
}
