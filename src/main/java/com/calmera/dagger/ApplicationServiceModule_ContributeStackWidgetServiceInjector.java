/*
 * Gives StackWidgetService its own injector subcomponent and registers the subcomponent's factory
 * under the service's class in the injector map.
 */
package com.calmera.dagger;

import com.calmera.widget.stack.StackWidgetService;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ApplicationServiceModule_ContributeStackWidgetServiceInjector.StackWidgetServiceSubcomponent.class)
public abstract class ApplicationServiceModule_ContributeStackWidgetServiceInjector {
  private ApplicationServiceModule_ContributeStackWidgetServiceInjector() {}

  @Binds
  @IntoMap
  @ClassKey(StackWidgetService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(StackWidgetServiceSubcomponent.Factory builder);

  @Subcomponent
  public interface StackWidgetServiceSubcomponent extends AndroidInjector<StackWidgetService> {
    /**
     * Dagger implements this factory; its create method takes the service instance and returns a
     * subcomponent ready to inject it.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<StackWidgetService> {}
  }
}
