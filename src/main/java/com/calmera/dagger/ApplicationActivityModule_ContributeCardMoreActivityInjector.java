/*
 * Lets Dagger inject CardMoreActivity. The nested subcomponent does the injection, and its factory
 * is added to the class-keyed injector map.
 */
package com.calmera.dagger;

import com.calmera.card_info.CardMoreActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ApplicationActivityModule_ContributeCardMoreActivityInjector.CardMoreActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributeCardMoreActivityInjector {
  private ApplicationActivityModule_ContributeCardMoreActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(CardMoreActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CardMoreActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface CardMoreActivitySubcomponent extends AndroidInjector<CardMoreActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CardMoreActivity> {}
  }
}
