/*
 * Declares the injector subcomponent for GenericWebView and maps GenericWebView.class to its
 * factory, so that class can be injected.
 */
package com.calmera.dagger;

import com.calmera.activities.GenericWebView;

import dagger.Binds;
import dagger.Subcomponent;
import dagger.android.AndroidInjector;
import dagger.multibindings.ClassKey;
import dagger.multibindings.IntoMap;

@dagger.Module(subcomponents = ApplicationActivityModule_ContributeGenericWebViewInjector.GenericWebViewSubcomponent.class)
public abstract class ApplicationActivityModule_ContributeGenericWebViewInjector {
  private ApplicationActivityModule_ContributeGenericWebViewInjector() {}

  @Binds
  @IntoMap
  @ClassKey(GenericWebView.class)
  abstract AndroidInjector.Factory<?> bindAndroidInjectorFactory(
      GenericWebViewSubcomponent.Factory builder);

  @Subcomponent
  public interface GenericWebViewSubcomponent extends AndroidInjector<GenericWebView> {
    @Subcomponent.Factory
    interface Factory extends AndroidInjector.Factory<GenericWebView> {}
  }
}
