/*
 * Gives the blink_search SearchActivity its own subcomponent and puts that subcomponent's factory
 * into the class-keyed injector map, alongside the other activity entries.
 */
package com.calmera.dagger;

import com.calmera.blink_search.SearchActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

/**
 * This injector is for com.calmera.blink_search.SearchActivity, not
 * com.calmera.search.SearchActivity.
 */
@dagger.Module(subcomponents = ApplicationActivityModule_ContributeBlinkSearchActivityInjector.SearchActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributeBlinkSearchActivityInjector {
  private ApplicationActivityModule_ContributeBlinkSearchActivityInjector() {}

  /**
   * The key is the imported class literal, so it differs from the key of the search package's
   * SearchActivity, and both entries can coexist in one map.
   */
  @Binds
  @IntoMap
  @ClassKey(SearchActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      SearchActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface SearchActivitySubcomponent extends AndroidInjector<SearchActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<SearchActivity> {}
  }
}
