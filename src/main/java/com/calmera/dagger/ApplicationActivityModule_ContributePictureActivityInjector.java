/*
 * Makes PictureActivity injectable through dagger.android. It declares the activity's subcomponent
 * and adds the subcomponent's factory to the injector map under PictureActivity.class.
 */
package com.calmera.dagger;

import com.calmera.shoppinglists.PictureActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ApplicationActivityModule_ContributePictureActivityInjector.PictureActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributePictureActivityInjector {
  private ApplicationActivityModule_ContributePictureActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(PictureActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      PictureActivitySubcomponent.Factory builder);

  /**
   * The subcomponent has no modules or scope of its own and draws its bindings from the parent
   * component.
   */
  @Subcomponent
  public interface PictureActivitySubcomponent extends AndroidInjector<PictureActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<PictureActivity> {}
  }
}
