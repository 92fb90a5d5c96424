/*
 * Declares the injector subcomponent for CardAddedActivity and adds its factory to the activity
 * injector map under CardAddedActivity.class, so that activity can be injected through
 * dagger.android.
 */
package com.calmera.dagger;

import com.calmera.add_card.CardAddedActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ApplicationActivityModule_ContributeCardAddedActivityInjector.CardAddedActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributeCardAddedActivityInjector {
  private ApplicationActivityModule_ContributeCardAddedActivityInjector() {}

  @Binds
  @IntoMap
  @ClassKey(CardAddedActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      CardAddedActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface CardAddedActivitySubcomponent extends AndroidInjector<CardAddedActivity> {
    /**
     * Dagger implements this factory. Its create method takes the CardAddedActivity instance and
     * returns the injector that performs its members injection.
     */
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<CardAddedActivity> {}
  }
}
