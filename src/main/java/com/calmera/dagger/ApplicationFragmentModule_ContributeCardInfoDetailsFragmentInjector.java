/*
 * Wires CardInfoDetailsFragment into dagger.android: a dedicated subcomponent is declared, and its
 * factory is placed in the injector map under the fragment's class.
 */
package com.calmera.dagger;

import com.calmera.card_info.fragments.CardInfoDetailsFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ApplicationFragmentModule_ContributeCardInfoDetailsFragmentInjector.CardInfoDetailsFragmentSubcomponent.class)
public abstract class ApplicationFragmentModule_ContributeCardInfoDetailsFragmentInjector {
  private ApplicationFragmentModule_ContributeCardInfoDetailsFragmentInjector() {}

  /**
   * The map key is the fragment class, and a second binding under the same key anywhere in the
   * graph would fail the build as a duplicate.
   */
  @Binds
  @IntoMap
  @ClassKey(CardInfoDetailsFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CardInfoDetailsFragmentSubcomponent.Factory builder);

  @Subcomponent
  public interface CardInfoDetailsFragmentSubcomponent extends AndroidInjector<CardInfoDetailsFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CardInfoDetailsFragment> {}
  }
}
