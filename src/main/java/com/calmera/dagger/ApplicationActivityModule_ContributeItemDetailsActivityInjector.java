/*
 * Supplies the injector for ItemDetailsActivity by declaring a subcomponent for it and binding
 * that subcomponent's factory into the class-keyed map.
 */
package com.calmera.dagger;

import com.calmera.shoppinglists.ItemDetailsActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ApplicationActivityModule_ContributeItemDetailsActivityInjector.ItemDetailsActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributeItemDetailsActivityInjector {
  /**
   * Never instantiated, since Dagger only reads the annotations on this class.
   */
  private ApplicationActivityModule_ContributeItemDetailsActivityInjector() {}

  /**
   * The binding type is AndroidInjector.Factory<?> so that every activity's factory fits the one
   * map value type.
   */
  @Binds
  @IntoMap
  @ClassKey(ItemDetailsActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ItemDetailsActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface ItemDetailsActivitySubcomponent extends AndroidInjector<ItemDetailsActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ItemDetailsActivity> {}
  }
}
