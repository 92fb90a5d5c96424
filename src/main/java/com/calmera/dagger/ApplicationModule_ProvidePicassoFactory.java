/*
 * Factory that hands Picasso to the graph. get() goes through the module, whose provider returns
 * Picasso's global instance, and the result is checked for null.
 */
package com.calmera.dagger;

import com.squareup.picasso.Picasso;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvidePicassoFactory implements Factory<Picasso> {
  private final ApplicationModule module;

  public ApplicationModule_ProvidePicassoFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public Picasso get() {
    return providePicasso(module);
  }

  public static ApplicationModule_ProvidePicassoFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvidePicassoFactory(module);
  }

  /**
   * Usable without a factory instance, given only the module.
   */
  public static Picasso providePicasso(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.providePicasso());
  }
}
