/*
 * Binds the injector factory for the card_logos CroppingActivity into the activity injector map,
 * keyed by that class.
 */
package com.calmera.dagger;

import com.calmera.card_info.card_logos.CroppingActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ApplicationActivityModule_ContributeLogoCroppingActivityInjector.CroppingActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributeLogoCroppingActivityInjector {
  private ApplicationActivityModule_ContributeLogoCroppingActivityInjector() {}

  /**
   * This class literal is the card_logos import, which differs from the card_photos
   * CroppingActivity registered by the photo cropping module, so the two keys do not collide.
   */
  @Binds
  @IntoMap
  @ClassKey(CroppingActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CroppingActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface CroppingActivitySubcomponent extends AndroidInjector<CroppingActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CroppingActivity> {}
  }
}
