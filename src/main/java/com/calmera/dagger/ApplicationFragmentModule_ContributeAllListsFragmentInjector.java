/*
 * Makes AllListsFragment injectable: its subcomponent factory is bound into the class-keyed map of
 * injector factories, so dagger.android can build a per-fragment subcomponent when the fragment
 * requests injection.
 */
package com.calmera.dagger;

import com.calmera.shoppinglists.AllListsFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ApplicationFragmentModule_ContributeAllListsFragmentInjector.AllListsFragmentSubcomponent.class)
public abstract class ApplicationFragmentModule_ContributeAllListsFragmentInjector {
  private ApplicationFragmentModule_ContributeAllListsFragmentInjector() {}

  @Binds
  @IntoMap
  @ClassKey(AllListsFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(AllListsFragmentSubcomponent.Factory builder);

  /**
   * Inherits inject(AllListsFragment) from AndroidInjector and can draw on every binding of the
   * parent graph.
   */
  @Subcomponent
  public interface AllListsFragmentSubcomponent extends AndroidInjector<AllListsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<AllListsFragment> {}
  }
}
