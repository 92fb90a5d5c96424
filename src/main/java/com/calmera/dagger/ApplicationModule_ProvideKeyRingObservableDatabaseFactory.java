/*
 * Builds the KeyRingObservableDatabase for the graph. get() first pulls a KeyRingDatabase from its
 * provider, then hands it to the module's provider method, and the static helper checks the result
 * for null.
 */
package com.calmera.dagger;

import com.calmera.db.KeyRingDatabase;
import com.calmera.db.KeyRingObservableDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideKeyRingObservableDatabaseFactory implements Factory<KeyRingObservableDatabase> {
  private final ApplicationModule module;

  /**
   * Held as a Provider rather than an instance, so the database is fetched at get() time, not when
   * the factory is built.
   */
  private final Provider<KeyRingDatabase> keyRingDatabaseProvider;

  public ApplicationModule_ProvideKeyRingObservableDatabaseFactory(ApplicationModule module,
      Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    this.module = module;
    this.keyRingDatabaseProvider = keyRingDatabaseProvider;
  }

  @Override
  public KeyRingObservableDatabase get() {
    return provideKeyRingObservableDatabase(module, keyRingDatabaseProvider.get());
  }

  public static ApplicationModule_ProvideKeyRingObservableDatabaseFactory create(
      ApplicationModule module, Provider<KeyRingDatabase> keyRingDatabaseProvider) {
    return new ApplicationModule_ProvideKeyRingObservableDatabaseFactory(module, keyRingDatabaseProvider);
  }

  /**
   * Static form that takes an already resolved database.
   */
  public static KeyRingObservableDatabase provideKeyRingObservableDatabase(
      ApplicationModule instance, KeyRingDatabase keyRingDatabase) {
    return Preconditions.checkNotNullFromProvides(instance.provideKeyRingObservableDatabase(keyRingDatabase));
  }
}
