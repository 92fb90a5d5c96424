/*
 * Registers an injector subcomponent for the search package's SearchActivity and adds its factory
 * to the class-keyed injector map.
 */
package com.calmera.dagger;

import com.calmera.search.SearchActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This injector is for com.calmera.search.SearchActivity, not the blink_search class.
 */
@dagger.Module(subcomponents = ApplicationActivityModule_ContributeSearchActivityInjector.SearchActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributeSearchActivityInjector {
  private ApplicationActivityModule_ContributeSearchActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(SearchActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SearchActivitySubcomponent.Factory builder);

  /**
   * The nested names match those in the blink_search module, but each is nested in its own outer
   * class, so the types do not clash.
   */
  @Subcomponent
  public interface SearchActivitySubcomponent extends AndroidInjector<SearchActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SearchActivity> {}
  }
}
