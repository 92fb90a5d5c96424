/*
 * Registers FlipperWidgetService with dagger.android by adding its subcomponent factory to the
 * class-keyed injector map.
 */
package com.calmera.dagger;

import com.calmera.widget.flipper.FlipperWidgetService;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ApplicationServiceModule_ContributeFlipperWidgetServiceInjector.FlipperWidgetServiceSubcomponent.class)
public abstract class ApplicationServiceModule_ContributeFlipperWidgetServiceInjector {
  private ApplicationServiceModule_ContributeFlipperWidgetServiceInjector() {}

  @Binds
  @IntoMap
  @ClassKey(FlipperWidgetService.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(FlipperWidgetServiceSubcomponent.Factory builder);

  @Subcomponent
  public interface FlipperWidgetServiceSubcomponent extends AndroidInjector<FlipperWidgetService> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<FlipperWidgetService> {}
  }
}
