/*
 * Exposes AnalyticsModule.analyticsProvider as a Dagger Factory with four dependency providers:
 * Context, LocalData, ConnectivityUtils and DebugUtils. The constructor and create only record
 * them. get() resolves all four and passes them through the static analyticsProvider helper to the
 * module method, which rejects a null result. The helper can also be called directly with already
 * built values.
 */
package com.nortafen.m2m.internal.di.modules;

import android.content.Context;

import com.nortafen.m2m.internal.analytics.AnalyticsProvider;
import com.nortafen.m2m.internal.data.LocalData;
import com.nortafen.m2m.internal.util.ConnectivityUtils;
import com.nortafen.m2m.internal.util.DebugUtils;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AnalyticsModule_AnalyticsProviderFactory implements Factory<AnalyticsProvider> {
  private final AnalyticsModule module;

  /**
   * This is the Context bound by AppModule.appContext, which is the one passed to the AppModule
   * constructor.
   */
  private final Provider<Context> contextProvider;

  private final Provider<LocalData> localDataProvider;

  private final Provider<ConnectivityUtils> connectivityUtilsProvider;

  private final Provider<DebugUtils> debugUtilsProvider;

  public AnalyticsModule_AnalyticsProviderFactory(
      AnalyticsModule module,
      Provider<Context> contextProvider,
      Provider<LocalData> localDataProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<DebugUtils> debugUtilsProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.localDataProvider = localDataProvider;
    this.connectivityUtilsProvider = connectivityUtilsProvider;
    this.debugUtilsProvider = debugUtilsProvider;
  }

  @Override
  public AnalyticsProvider get() {
    // The four providers are queried in argument order: Context, LocalData, ConnectivityUtils,
    // then DebugUtils. An exception from an earlier provider stops the later ones from being
    // asked. Nothing is cached, so each call builds a new AnalyticsProvider from whatever those
    // providers return.
    return analyticsProvider(
        module,
        contextProvider.get(),
        localDataProvider.get(),
        connectivityUtilsProvider.get(),
        debugUtilsProvider.get());
  }

  public static AnalyticsModule_AnalyticsProviderFactory create(
      AnalyticsModule module,
      Provider<Context> contextProvider,
      Provider<LocalData> localDataProvider,
      Provider<ConnectivityUtils> connectivityUtilsProvider,
      Provider<DebugUtils> debugUtilsProvider) {
    return new AnalyticsModule_AnalyticsProviderFactory(
        module,
        contextProvider,
        localDataProvider,
        connectivityUtilsProvider,
        debugUtilsProvider);
  }

  public static AnalyticsProvider analyticsProvider(
      AnalyticsModule instance,
      Context appContext,
      LocalData localData,
      ConnectivityUtils connectivityUtils,
      DebugUtils debugUtils) {
    // If the module method returns null, checkNotNullFromProvides throws a NullPointerException
    // instead of passing it on.
    return Preconditions.checkNotNullFromProvides(
        instance.analyticsProvider(appContext, localData, connectivityUtils, debugUtils));
  }
}
