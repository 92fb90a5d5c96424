/*
 * Registers TakeCardPhotoActivity with dagger.android. The module owns a subcomponent for that
 * activity, and the subcomponent factory is bound into the injector map under
 * TakeCardPhotoActivity.class.
 */
package com.calmera.dagger;

import com.calmera.picture.temp.TakeCardPhotoActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ApplicationActivityModule_ContributeTakeCardPhotoActivityInjector.TakeCardPhotoActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributeTakeCardPhotoActivityInjector {
  private ApplicationActivityModule_ContributeTakeCardPhotoActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(TakeCardPhotoActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      TakeCardPhotoActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface TakeCardPhotoActivitySubcomponent extends AndroidInjector<TakeCardPhotoActivity> {
    /**
     * The factory's create call receives the TakeCardPhotoActivity instance and builds the
     * subcomponent, and the returned injector then injects that same instance.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TakeCardPhotoActivity> {}
  }
}
