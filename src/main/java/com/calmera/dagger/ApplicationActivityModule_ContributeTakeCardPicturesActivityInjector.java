/*
 * Lets dagger.android inject TakeCardPicturesActivity. A subcomponent is declared for the
 * activity, and its factory is added to a map keyed by the activity's class, which the injector
 * consults when the activity asks to be injected.
 */
package com.calmera.dagger;

import com.calmera.add_card.TakeCardPicturesActivity;

import dagger.Binds;
import dagger.Module;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@Module(subcomponents = ApplicationActivityModule_ContributeTakeCardPicturesActivityInjector.TakeCardPicturesActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributeTakeCardPicturesActivityInjector {
  /**
   * The private constructor means the module is never instantiated; Dagger only reads its binding
   * declarations.
   */
  private ApplicationActivityModule_ContributeTakeCardPicturesActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(TakeCardPicturesActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(TakeCardPicturesActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface TakeCardPicturesActivitySubcomponent extends AndroidInjector<TakeCardPicturesActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<TakeCardPicturesActivity> {}
  }
}
