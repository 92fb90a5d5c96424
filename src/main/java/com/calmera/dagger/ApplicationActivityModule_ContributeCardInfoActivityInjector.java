/*
 * Connects CardInfoActivity to Dagger injection. It declares a subcomponent for the activity and
 * maps CardInfoActivity.class to that subcomponent's factory in the shared injector map.
 */
package com.calmera.dagger;

import com.calmera.card_info.CardInfoActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ApplicationActivityModule_ContributeCardInfoActivityInjector.CardInfoActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributeCardInfoActivityInjector {
  private ApplicationActivityModule_ContributeCardInfoActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(CardInfoActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CardInfoActivitySubcomponent.Factory builder);

  /**
   * Extending AndroidInjector<CardInfoActivity> gives the subcomponent an inject method that takes
   * that activity, which Dagger implements.
   */
  @Subcomponent
  public interface CardInfoActivitySubcomponent extends AndroidInjector<CardInfoActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CardInfoActivity> {}
  }
}
