/*
 * Gives CardsFragment its own injector subcomponent, whose factory goes into the class-keyed map
 * that dagger.android searches when the fragment asks to be injected.
 */
package com.calmera.dagger;

import com.calmera.home.tabs.CardsFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ApplicationFragmentModule_ContributeCardsFragmentInjector.CardsFragmentSubcomponent.class)
public abstract class ApplicationFragmentModule_ContributeCardsFragmentInjector {
  /**
   * The private constructor means this class is never instantiated; it only carries binding
   * declarations.
   */
  private ApplicationFragmentModule_ContributeCardsFragmentInjector() {}

  @Binds
  @IntoMap
  @ClassKey(CardsFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CardsFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface CardsFragmentSubcomponent extends AndroidInjector<CardsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CardsFragment> {}
  }
}
