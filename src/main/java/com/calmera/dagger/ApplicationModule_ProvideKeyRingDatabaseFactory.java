/*
 * Factory that yields the KeyRingDatabase by calling the module's provideKeyRingDatabase. get()
 * makes that call every time and leaves singleton caching to the surrounding graph.
 */
package com.calmera.dagger;

import com.calmera.db.KeyRingDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideKeyRingDatabaseFactory implements Factory<KeyRingDatabase> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideKeyRingDatabaseFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public KeyRingDatabase get() {
    return provideKeyRingDatabase(module);
  }

  public static ApplicationModule_ProvideKeyRingDatabaseFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideKeyRingDatabaseFactory(module);
  }

  /**
   * A null return from the module triggers a NullPointerException here instead of entering the
   * graph.
   */
  public static KeyRingDatabase provideKeyRingDatabase(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideKeyRingDatabase());
  }
}
