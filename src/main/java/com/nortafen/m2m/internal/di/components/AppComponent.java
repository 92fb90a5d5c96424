/*
 * Declares the Dagger component through which the listed objects receive their dependencies after
 * something else has created them. Each inject method fills the fields of the instance it is given
 * rather than building a new one. The values come from the bindings of the three modules named on
 * the annotation.
 */
package com.nortafen.m2m.internal.di.components;

import com.nortafen.GeofenceBR;
import com.nortafen.m2m.internal.actions.ConfigActionHandler;
import com.nortafen.m2m.internal.actions.DecisionActionHandler;
import com.nortafen.m2m.internal.actions.DisplayInterstitialActionHandler;
import com.nortafen.m2m.internal.actions.LocalPushActionHandler;
import com.nortafen.m2m.internal.actions.PublisherPushActionHandler;
import com.nortafen.m2m.internal.actions.QueueInterstitialActionHandler;
import com.nortafen.m2m.internal.di.M2MBeaconMonitorDependencies;
import com.nortafen.m2m.internal.di.M2MServiceUtilDependencies;
import com.nortafen.m2m.internal.di.modules.ABTestsModule;
import com.nortafen.m2m.internal.di.modules.AnalyticsModule;
import com.nortafen.m2m.internal.di.modules.AppModule;
import com.nortafen.m2m.internal.geofence.FusedApiLocationUpdateRegHandler;
import com.nortafen.m2m.internal.geofence.GeofencingBroadcastReceiver;
import com.nortafen.m2m.internal.geofence.LocationManager;
import com.nortafen.m2m.internal.geofence.LocationUpdatedHandler;
import com.nortafen.m2m.internal.services.NotificationActionService;
import com.nortafen.m2m.internal.webview.M2MWebView;
import com.nortafen.m2m.internal.webview.M2MWebViewClient;

import dagger.Component;

import javax.inject.Singleton;

@Component(
        modules = {AppModule.class, AnalyticsModule.class, ABTestsModule.class}
)
@Singleton
public interface AppComponent {
    // The overload is picked by the static type of the argument, so a subclass passed through a
    // reference of its parent type gets only the parent's fields injected.
    void inject(M2MBeaconMonitorDependencies m2MBeaconMonitorDependencies);
    void inject(M2MWebView m2MWebView);
    void inject(LocationUpdatedHandler locationUpdatedHandler);
    void inject(M2MWebViewClient m2MWebViewClient);
    void inject(GeofencingBroadcastReceiver geofencingBroadcastReceiver);
    void inject(GeofenceBR geofenceBR);
    // Takes the nested receiver class, so the enclosing FusedApiLocationUpdateRegHandler itself is
    // not injected through this method.
    void inject(FusedApiLocationUpdateRegHandler.LocationBroadcastReceiver locationBroadcastReceiver);
    void inject(NotificationActionService notificationActionService);
    void inject(LocalPushActionHandler localPushActionHandler);
    void inject(PublisherPushActionHandler publisherPushActionHandler);
    void inject(QueueInterstitialActionHandler queueInterstitialActionHandler);
    void inject(M2MServiceUtilDependencies m2MServiceUtilDependencies);
    void inject(LocationManager locationManager);
    void inject(DecisionActionHandler decisionActionHandler);
    void inject(ConfigActionHandler configActionHandler);
    void inject(DisplayInterstitialActionHandler displayInterstitialActionHandler);
}
