/*
 * Registers DevToolsActivity for dagger.android injection through a dedicated subcomponent whose
 * factory is stored in the injector map under DevToolsActivity.class.
 */
package com.calmera.dagger;

import com.calmera.debug.DevToolsActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ApplicationActivityModule_ContributeDevToolsActivityInjector.DevToolsActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributeDevToolsActivityInjector {
  private ApplicationActivityModule_ContributeDevToolsActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(DevToolsActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      DevToolsActivitySubcomponent.Factory builder);

  /**
   * The dispatcher creates a fresh subcomponent through this factory for each activity instance it
   * injects.
   */
  @Subcomponent
  public interface DevToolsActivitySubcomponent extends AndroidInjector<DevToolsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<DevToolsActivity> {}
  }
}
