/*
 * Declares the injector subcomponent for CardInfoPhotoFragment and adds its factory to the
 * class-keyed injector map, letting dagger.android inject the fragment's @Inject members.
 */
package com.calmera.dagger;

import com.calmera.card_info.fragments.CardInfoPhotoFragment;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ApplicationFragmentModule_ContributeCardInfoPhotoFragmentInjector.CardInfoPhotoFragmentSubcomponent.class)
public abstract class ApplicationFragmentModule_ContributeCardInfoPhotoFragmentInjector {
  private ApplicationFragmentModule_ContributeCardInfoPhotoFragmentInjector() {}

  @Binds
  @IntoMap
  @ClassKey(CardInfoPhotoFragment.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(CardInfoPhotoFragmentSubcomponent.Factory builder);

  /**
   * The nested Factory is the type bound above; Dagger implements it and uses it to build this
   * subcomponent for each fragment instance being injected.
   */
  @Subcomponent
  public interface CardInfoPhotoFragmentSubcomponent extends AndroidInjector<CardInfoPhotoFragment> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CardInfoPhotoFragment> {}
  }
}
