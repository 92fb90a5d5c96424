/*
 * Builds the object graph behind AppComponent and fills the fields of objects handed to its inject
 * methods. A Builder collects the three modules, requires AppModule, and creates the other two
 * with their no-argument constructors when they are absent, then passes all three to
 * AppComponentImpl. That class wires every binding once, in initialize, as a provider wrapped in
 * DoubleCheck, so each value is created on first request and then shared by all later requests on
 * the same component. Each inject override delegates to a private helper that reads these shared
 * providers and passes the values to the static setters of the matching members-injector classes.
 */
package com.nortafen.m2m.internal.di.components;

import android.content.Context;

import com.nortafen.GeofenceBR;
import com.nortafen.GeofenceBR_MembersInjector;
import com.nortafen.m2m.internal.actions.ConfigActionHandler;
import com.nortafen.m2m.internal.actions.ConfigActionHandler_MembersInjector;
import com.nortafen.m2m.internal.actions.DecisionActionHandler;
import com.nortafen.m2m.internal.actions.DecisionActionHandler_MembersInjector;
import com.nortafen.m2m.internal.actions.DisplayInterstitialActionHandler;
import com.nortafen.m2m.internal.actions.DisplayInterstitialActionHandler_MembersInjector;
import com.nortafen.m2m.internal.actions.LocalPushActionHandler;
import com.nortafen.m2m.internal.actions.LocalPushActionHandler_MembersInjector;
import com.nortafen.m2m.internal.actions.PublisherPushActionHandler;
import com.nortafen.m2m.internal.actions.PublisherPushActionHandler_MembersInjector;
import com.nortafen.m2m.internal.actions.QueueInterstitialActionHandler;
import com.nortafen.m2m.internal.actions.QueueInterstitialActionHandler_MembersInjector;
import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.analytics.AnalyticsProvider;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsConfigManager;
import com.nortafen.m2m.internal.analytics.abTests.AbTestsManager;
import com.nortafen.m2m.internal.analytics.abTests.tests.AbTestLocationNotifyNetTask;
import com.nortafen.m2m.internal.data.LocalData;
import com.nortafen.m2m.internal.di.M2MBeaconMonitorDependencies;
import com.nortafen.m2m.internal.di.M2MBeaconMonitorDependencies_MembersInjector;
import com.nortafen.m2m.internal.di.M2MServiceUtilDependencies;
import com.nortafen.m2m.internal.di.M2MServiceUtilDependencies_MembersInjector;
import com.nortafen.m2m.internal.di.modules.ABTestsModule;
import com.nortafen.m2m.internal.di.modules.ABTestsModule_AbTestLocationNotifyNetTaskFactory;
import com.nortafen.m2m.internal.di.modules.ABTestsModule_AbTestsConfigManagerFactory;
import com.nortafen.m2m.internal.di.modules.ABTestsModule_AbTestsManagerFactory;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule_AnalyticsFactory;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule_AnalyticsManagerFactory;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule_AnalyticsProviderFactory;
import com.nortafen.m2m.internal.di.modules.AppModule;
import com.nortafen.m2m.internal.di.modules.AppModule_AppContextFactory;
import com.nortafen.m2m.internal.di.modules.AppModule_ConnectivityUtilsFactory;
import com.nortafen.m2m.internal.di.modules.AppModule_DebugUtilsFactory;
import com.nortafen.m2m.internal.di.modules.AppModule_LocalDataFactory;
import com.nortafen.m2m.internal.geofence.FusedApiLocationUpdateRegHandler;
import com.nortafen.m2m.internal.geofence.FusedApiLocationUpdateRegHandler_LocationBroadcastReceiver_MembersInjector;
import com.nortafen.m2m.internal.geofence.GeofencingBroadcastReceiver;
import com.nortafen.m2m.internal.geofence.GeofencingBroadcastReceiver_MembersInjector;
import com.nortafen.m2m.internal.geofence.LocationManager;
import com.nortafen.m2m.internal.geofence.LocationManager_MembersInjector;
import com.nortafen.m2m.internal.geofence.LocationUpdatedHandler;
import com.nortafen.m2m.internal.geofence.LocationUpdatedHandler_MembersInjector;
import com.nortafen.m2m.internal.services.NotificationActionService;
import com.nortafen.m2m.internal.services.NotificationActionService_MembersInjector;
import com.nortafen.m2m.internal.util.ConnectivityUtils;
import com.nortafen.m2m.internal.util.DebugUtils;
import com.nortafen.m2m.internal.webview.M2MWebView;
import com.nortafen.m2m.internal.webview.M2MWebViewClient;
import com.nortafen.m2m.internal.webview.M2MWebViewClient_MembersInjector;
import com.nortafen.m2m.internal.webview.M2MWebView_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent {
  private DaggerAppComponent() {
  }

  /**
   * Returns a fresh builder on each call; modules set on one builder do not carry over to another.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Holds the modules until build(). The setters can be called in any order and more than once,
   * with the last non-null value kept.
   */
  public static final class Builder {
    private AppModule appModule;

    private AnalyticsModule analyticsModule;

    private ABTestsModule aBTestsModule;

    private Builder() {
    }

    /**
     * A null module is rejected by checkNotNull with a NullPointerException, so a module cannot be
     * cleared once it is set.
     */
    public Builder appModule(AppModule appModule) {
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    /**
     * Optional: if this is never called, build() supplies a default AnalyticsModule.
     */
    public Builder analyticsModule(AnalyticsModule analyticsModule) {
      this.analyticsModule = Preconditions.checkNotNull(analyticsModule);
      return this;
    }

    /**
     * Also optional; if it is missing, build() creates a plain ABTestsModule.
     */
    public Builder aBTestsModule(ABTestsModule aBTestsModule) {
      this.aBTestsModule = Preconditions.checkNotNull(aBTestsModule);
      return this;
    }

    /**
     * Creates a new component on every call. Defaults are stored back into the builder fields, so
     * a second build() reuses the same default module objects, but each component wraps them in
     * its own DoubleCheck providers and so caches its scoped values separately.
     */
    public AppComponent build() {
      // Fails with IllegalStateException when appModule() was never called; unlike the other two
      // modules, no default AppModule is created.
      Preconditions.checkBuilderRequirement(appModule, AppModule.class);
      if (analyticsModule == null) {
        this.analyticsModule = new AnalyticsModule();
      }
      if (aBTestsModule == null) {
        this.aBTestsModule = new ABTestsModule();
      }
      return new AppComponentImpl(appModule, analyticsModule, aBTestsModule);
    }
  }

  /**
   * Owns one set of scoped providers, and every inject method reads from that set, so all objects
   * injected through one instance share the same AnalyticsManager and other scoped values.
   */
  private static final class AppComponentImpl implements AppComponent {
    private final AppComponentImpl appComponentImpl = this;

    private Provider<Context> appContextProvider;

    private Provider<LocalData> localDataProvider;

    private Provider<ConnectivityUtils> connectivityUtilsProvider;

    private Provider<DebugUtils> debugUtilsProvider;

    /**
     * Supplies the AnalyticsProvider binding, which is a different binding from the Analytics
     * value held by analyticsInstanceProvider.
     */
    private Provider<AnalyticsProvider> analyticsProvider;

    private Provider<AbTestsManager> abTestsManagerProvider;

    private Provider<Analytics> analyticsInstanceProvider;

    /**
     * Every inject helper except injectConfigActionHandler reads this provider.
     */
    private Provider<AnalyticsManager> analyticsManagerProvider;

    private Provider<AbTestsConfigManager> abTestsConfigManagerProvider;

    /**
     * Handed to receivers as a provider and never resolved by this class, so the net task is built
     * only when something calls get() on it.
     */
    private Provider<AbTestLocationNotifyNetTask> abTestLocationNotifyNetTaskProvider;

    /**
     * initialize() runs inside the constructor, so every provider field is set before build()
     * returns the component.
     */
    private AppComponentImpl(AppModule appModuleParam, AnalyticsModule analyticsModuleParam,
        ABTestsModule aBTestsModuleParam) {

      initialize(appModuleParam, analyticsModuleParam, aBTestsModuleParam);

    }

    /**
     * Order matters here. Each factory receives the current values of the provider fields it
     * depends on, so a provider must be assigned before any line that passes it along. For
     * example, moving the analyticsManagerProvider assignment above analyticsInstanceProvider
     * would hand its factory null.
     */
    private void initialize(final AppModule appModuleParam,
        final AnalyticsModule analyticsModuleParam, final ABTestsModule aBTestsModuleParam) {
      // DoubleCheck memoizes: the first get() calls the wrapped factory and caches the result
      // under a lock, and later calls return the cached value.
      this.appContextProvider = DoubleCheck.provider(AppModule_AppContextFactory.create(appModuleParam));

      this.localDataProvider = DoubleCheck.provider(AppModule_LocalDataFactory.create(appModuleParam));

      this.connectivityUtilsProvider = DoubleCheck.provider(AppModule_ConnectivityUtilsFactory.create(appModuleParam));

      this.debugUtilsProvider = DoubleCheck.provider(AppModule_DebugUtilsFactory.create(appModuleParam));

      // Depends on all four AppModule bindings, so those must already be assigned above.
      this.analyticsProvider = DoubleCheck.provider(AnalyticsModule_AnalyticsProviderFactory.create(analyticsModuleParam, appContextProvider, localDataProvider, connectivityUtilsProvider, debugUtilsProvider));

      // Needs only localData, so it does not depend on the analytics chain and can be wired before
      // Analytics.
      this.abTestsManagerProvider = DoubleCheck.provider(ABTestsModule_AbTestsManagerFactory.create(aBTestsModuleParam, localDataProvider));

      // Combines the analytics provider with the A/B tests manager. A first get() here builds both
      // of them, plus the four AppModule values the analytics provider needs, each only once.
      this.analyticsInstanceProvider = DoubleCheck.provider(AnalyticsModule_AnalyticsFactory.create(analyticsModuleParam, analyticsProvider, abTestsManagerProvider));

      // Uses the same localDataProvider as the other consumers, so AnalyticsManager and
      // AbTestsManager see the same cached LocalData.
      this.analyticsManagerProvider = DoubleCheck.provider(AnalyticsModule_AnalyticsManagerFactory.create(analyticsModuleParam, analyticsInstanceProvider, localDataProvider));

      // Depends only on abTestsManagerProvider, so it shares that manager with Analytics instead
      // of building its own.
      this.abTestsConfigManagerProvider = DoubleCheck.provider(ABTestsModule_AbTestsConfigManagerFactory.create(aBTestsModuleParam, abTestsManagerProvider));

      // Assigned last because it reads three providers set above: abTestsManager,
      // abTestsConfigManager and analyticsInstance.
      this.abTestLocationNotifyNetTaskProvider = DoubleCheck.provider(ABTestsModule_AbTestLocationNotifyNetTaskFactory.create(aBTestsModuleParam, abTestsManagerProvider, abTestsConfigManagerProvider, analyticsInstanceProvider));
    }

    /**
     * Each public inject method forwards to a private helper for the same type; the helper returns
     * the very instance it was given.
     */
    @Override
    public void inject(M2MBeaconMonitorDependencies m2MBeaconMonitorDependencies) {
      injectM2MBeaconMonitorDependencies(m2MBeaconMonitorDependencies);
    }

    @Override
    public void inject(M2MWebView m2MWebView) {
      injectM2MWebView(m2MWebView);
    }

    @Override
    public void inject(LocationUpdatedHandler locationUpdatedHandler) {
      injectLocationUpdatedHandler(locationUpdatedHandler);
    }

    @Override
    public void inject(M2MWebViewClient m2MWebViewClient) {
      injectM2MWebViewClient(m2MWebViewClient);
    }

    @Override
    public void inject(GeofencingBroadcastReceiver geofencingBroadcastReceiver) {
      injectGeofencingBroadcastReceiver(geofencingBroadcastReceiver);
    }

    @Override
    public void inject(GeofenceBR geofenceBR) {
      injectGeofenceBR(geofenceBR);
    }

    @Override
    public void inject(FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver locationBroadcastReceiver) {
      injectLocationBroadcastReceiver(locationBroadcastReceiver);
    }

    @Override
    public void inject(NotificationActionService notificationActionService) {
      injectNotificationActionService(notificationActionService);
    }

    @Override
    public void inject(LocalPushActionHandler localPushActionHandler) {
      injectLocalPushActionHandler(localPushActionHandler);
    }

    @Override
    public void inject(PublisherPushActionHandler publisherPushActionHandler) {
      injectPublisherPushActionHandler(publisherPushActionHandler);
    }

    @Override
    public void inject(QueueInterstitialActionHandler queueInterstitialActionHandler) {
      injectQueueInterstitialActionHandler(queueInterstitialActionHandler);
    }

    @Override
    public void inject(M2MServiceUtilDependencies m2MServiceUtilDependencies) {
      injectM2MServiceUtilDependencies(m2MServiceUtilDependencies);
    }

    @Override
    public void inject(LocationManager locationManager) {
      injectLocationManager(locationManager);
    }

    @Override
    public void inject(DecisionActionHandler decisionActionHandler) {
      injectDecisionActionHandler(decisionActionHandler);
    }

    @Override
    public void inject(ConfigActionHandler configActionHandler) {
      injectConfigActionHandler(configActionHandler);
    }

    @Override
    public void inject(DisplayInterstitialActionHandler displayInterstitialActionHandler) {
      injectDisplayInterstitialActionHandler(displayInterstitialActionHandler);
    }

    /**
     * Draws both values during injection, so the first call builds AnalyticsManager and
     * AbTestsConfigManager unless an earlier request has already done so.
     */
    private M2MBeaconMonitorDependencies injectM2MBeaconMonitorDependencies(
        M2MBeaconMonitorDependencies instance) {
      // These are the same setters injectMembers would call, but they are fed from this
      // component's scoped providers instead of an injector's own.
      M2MBeaconMonitorDependencies_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
      M2MBeaconMonitorDependencies_MembersInjector.injectAbTestsConfigManager(instance, abTestsConfigManagerProvider.get());
      return instance;
    }

    private M2MWebView injectM2MWebView(M2MWebView instance) {
      M2MWebView_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
      return instance;
    }

    private LocationUpdatedHandler injectLocationUpdatedHandler(LocationUpdatedHandler instance) {
      LocationUpdatedHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
      return instance;
    }

    private M2MWebViewClient injectM2MWebViewClient(M2MWebViewClient instance) {
      M2MWebViewClient_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
      return instance;
    }

    /**
     * Unlike most helpers, this one stores a provider rather than a value for the net task. The
     * receiver decides when, or whether, the task is created, and every get() returns the single
     * instance scoped to this component.
     */
    private GeofencingBroadcastReceiver injectGeofencingBroadcastReceiver(
        GeofencingBroadcastReceiver instance) {
      GeofencingBroadcastReceiver_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
      GeofencingBroadcastReceiver_MembersInjector.injectAbTestLocationNotifyNetTaskProvider(instance, abTestLocationNotifyNetTaskProvider);
      return instance;
    }

    private GeofenceBR injectGeofenceBR(GeofenceBR instance) {
      GeofenceBR_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
      // Receives the same provider object as the geofencing receiver, so both receivers share one
      // net task per component.
      GeofenceBR_MembersInjector.injectAbTestLocationNotifyNetTaskProvider(instance, abTestLocationNotifyNetTaskProvider);
      return instance;
    }

    /**
     * Targets the nested receiver class; only its analytics manager is set.
     */
    private FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver injectLocationBroadcastReceiver(
        FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver instance) {
      FusedApiLocationUpdateRegHandler_LocationBroadcastReceiver_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
      return instance;
    }

    private NotificationActionService injectNotificationActionService(
        NotificationActionService instance) {
      NotificationActionService_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
      return instance;
    }

    private LocalPushActionHandler injectLocalPushActionHandler(LocalPushActionHandler instance) {
      LocalPushActionHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
      return instance;
    }

    private PublisherPushActionHandler injectPublisherPushActionHandler(
        PublisherPushActionHandler instance) {
      PublisherPushActionHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
      return instance;
    }

    private QueueInterstitialActionHandler injectQueueInterstitialActionHandler(
        QueueInterstitialActionHandler instance) {
      QueueInterstitialActionHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
      return instance;
    }

    private M2MServiceUtilDependencies injectM2MServiceUtilDependencies(
        M2MServiceUtilDependencies instance) {
      M2MServiceUtilDependencies_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
      return instance;
    }

    private LocationManager injectLocationManager(LocationManager instance) {
      LocationManager_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
      return instance;
    }

    private DecisionActionHandler injectDecisionActionHandler(DecisionActionHandler instance) {
      DecisionActionHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
      return instance;
    }

    /**
     * This is the one helper that injects the Analytics instance itself rather than
     * AnalyticsManager, so a first call builds Analytics without creating the manager.
     */
    private ConfigActionHandler injectConfigActionHandler(ConfigActionHandler instance) {
      ConfigActionHandler_MembersInjector.injectAnalytics(instance, analyticsInstanceProvider.get());
      return instance;
    }

    private DisplayInterstitialActionHandler injectDisplayInterstitialActionHandler(
        DisplayInterstitialActionHandler instance) {
      DisplayInterstitialActionHandler_MembersInjector.injectAnalyticsManager(instance, analyticsManagerProvider.get());
      return instance;
    }
  }
}
