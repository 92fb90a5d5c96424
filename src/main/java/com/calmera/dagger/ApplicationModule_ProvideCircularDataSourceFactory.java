/*
 * Dagger factory for CircularDataSource: get() delegates to the module's provider method through
 * the static helper, which rejects a null result.
 */
package com.calmera.dagger;

import com.calmera.db.CircularDataSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideCircularDataSourceFactory implements Factory<CircularDataSource> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideCircularDataSourceFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public CircularDataSource get() {
    return provideCircularDataSource(module);
  }

  public static ApplicationModule_ProvideCircularDataSourceFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideCircularDataSourceFactory(module);
  }

  /**
   * Static, so a caller that already has a module instance can obtain the value without creating a
   * factory.
   */
  public static CircularDataSource provideCircularDataSource(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideCircularDataSource());
  }
}
