/*
 * Declares a subcomponent that injects the card_photos CroppingActivity and adds its factory to
 * the class-keyed injector map.
 */
package com.calmera.dagger;

import com.calmera.card_photos.CroppingActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This injector is for com.calmera.card_photos.CroppingActivity. The logo cropping class has its
 * own module.
 */
@dagger.Module(subcomponents = ApplicationActivityModule_ContributePhotoCroppingActivityInjector.CroppingActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributePhotoCroppingActivityInjector {
  private ApplicationActivityModule_ContributePhotoCroppingActivityInjector() {}

  /**
   * If this key were the card_logos class, the map would hold a duplicate key, which Dagger
   * rejects.
   */
  @Binds
  @IntoMap
  @ClassKey(CroppingActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CroppingActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface CroppingActivitySubcomponent extends AndroidInjector<CroppingActivity> {
    /**
     * create takes the activity being injected and returns the injector for it.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CroppingActivity> {}
  }
}
