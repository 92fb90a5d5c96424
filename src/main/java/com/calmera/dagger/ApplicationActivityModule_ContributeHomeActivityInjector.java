/*
 * Makes HomeActivity injectable. Dagger generates this subcomponent's implementation and places
 * its factory in the activity injector map keyed by HomeActivity.class.
 */
package com.calmera.dagger;

import com.calmera.home.HomeActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ApplicationActivityModule_ContributeHomeActivityInjector.HomeActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributeHomeActivityInjector {
  private ApplicationActivityModule_ContributeHomeActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(HomeActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      HomeActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface HomeActivitySubcomponent extends AndroidInjector<HomeActivity> {
    /**
     * Dagger implements this interface, and in this module its only use is as the value bound into
     * the map above.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<HomeActivity> {}
  }
}
