/*
 * Supplies KeyRingSettings by delegating to the module: get() calls the static helper, which
 * passes the module's result through a null check.
 */
package com.calmera.dagger;

import com.calmera.settings.KeyRingSettings;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideKeyRingSettingsFactory implements Factory<KeyRingSettings> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideKeyRingSettingsFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public KeyRingSettings get() {
    return provideKeyRingSettings(module);
  }

  /**
   * Static creator, equivalent to calling the constructor.
   */
  public static ApplicationModule_ProvideKeyRingSettingsFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideKeyRingSettingsFactory(module);
  }

  /**
   * Throws a NullPointerException if the module returns null.
   */
  public static KeyRingSettings provideKeyRingSettings(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideKeyRingSettings());
  }
}
