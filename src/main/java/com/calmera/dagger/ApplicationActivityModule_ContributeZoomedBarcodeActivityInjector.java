/*
 * Registers ZoomedBarcodeActivity with dagger.android by adding its subcomponent factory to the
 * class-keyed injector map, from which a fresh subcomponent is built to fill the activity's
 * @Inject members.
 */
package com.calmera.dagger;

import com.calmera.card_info.ZoomedBarcodeActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ApplicationActivityModule_ContributeZoomedBarcodeActivityInjector.ZoomedBarcodeActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributeZoomedBarcodeActivityInjector {
  private ApplicationActivityModule_ContributeZoomedBarcodeActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(ZoomedBarcodeActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(ZoomedBarcodeActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface ZoomedBarcodeActivitySubcomponent extends AndroidInjector<ZoomedBarcodeActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ZoomedBarcodeActivity> {}
  }
}
