/*
 * Declares a subcomponent that performs members injection on ShoppingListActivity and binds its
 * factory into the activity injector map keyed by ShoppingListActivity.class.
 */
package com.calmera.dagger;

import com.calmera.shoppinglists.ShoppingListActivity;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ApplicationActivityModule_ContributeShoppingListActivityInjector.ShoppingListActivitySubcomponent.class)
public abstract class ApplicationActivityModule_ContributeShoppingListActivityInjector {
  private ApplicationActivityModule_ContributeShoppingListActivityInjector() {}

  /**
   * The injector map built from these bindings is what dagger.android consults when
   * ShoppingListActivity requests injection.
   */
  @Binds
  @IntoMap
  @ClassKey(ShoppingListActivity.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      ShoppingListActivitySubcomponent.Factory builder);

  @Subcomponent
  public interface ShoppingListActivitySubcomponent extends AndroidInjector<ShoppingListActivity> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<ShoppingListActivity> {}
  }
}
