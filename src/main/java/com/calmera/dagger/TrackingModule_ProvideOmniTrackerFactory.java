/*
 * Supplies an OmniTracker for dependency injection. Each get() pulls a FacebookTracker from its
 * provider, passes it to TrackingModule.provideOmniTracker and rejects a null result. The static
 * methods build the factory or run the same steps without one.
 */
package com.calmera.dagger;

import com.calmera.tracking.FacebookTracker;
import com.calmera.tracking.OmniTracker;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackingModule_ProvideOmniTrackerFactory implements Factory<OmniTracker> {
  /**
   * Module whose provideOmniTracker builds the tracker; held so every get() can call it.
   */
  private final TrackingModule module;

  private final Provider<FacebookTracker> facebookTrackerProvider;

  public TrackingModule_ProvideOmniTrackerFactory(TrackingModule module,
      Provider<FacebookTracker> facebookTrackerProvider) {
    this.module = module;
    this.facebookTrackerProvider = facebookTrackerProvider;
  }

  @Override
  public OmniTracker get() {
    return provideInstance(module, facebookTrackerProvider);
  }

  public static OmniTracker provideInstance(
      TrackingModule module, Provider<FacebookTracker> facebookTrackerProvider) {
    // The FacebookTracker is resolved here, when an OmniTracker is requested, not when the factory
    // is created.
    return proxyProvideOmniTracker(module, facebookTrackerProvider.get());
  }

  public static TrackingModule_ProvideOmniTrackerFactory create(
      TrackingModule module, Provider<FacebookTracker> facebookTrackerProvider) {
    return new TrackingModule_ProvideOmniTrackerFactory(module, facebookTrackerProvider);
  }

  public static OmniTracker proxyProvideOmniTracker(
      TrackingModule instance, FacebookTracker facebookTracker) {
    // A null from provideOmniTracker fails here with a NullPointerException carrying this message
    // instead of reaching the caller.
    return Preconditions.checkNotNull(
        instance.provideOmniTracker(facebookTracker),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
