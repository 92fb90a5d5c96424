package com.briveto;

import java.util.Set;

/**
 * Base listener that receives Swirl events and forwards them to
 * overridable callback methods.
 */

@SuppressWarnings("unused")
public class SwirlListener
{
    /** Callback for BeaconDwell events.  */

    @EventBus.Subscribe
    public void onBeaconDwell(BeaconManager.BeaconDwellEvent event) {
        onDwellBeacon(event.manager, event.beacon);
    }

    /** Callback for BeaconEnter events. */

    @EventBus.Subscribe
    public void onBeaconEnter(BeaconManager.BeaconEnterEvent event) {
        onEnterBeacon(event.manager, event.beacon);
    }

    /** Callback for BeaconExit events. */

    @EventBus.Subscribe
    public void onBeaconExit(BeaconManager.BeaconExitEvent event) {
        onExitBeacon(event.manager, event.beacon);
    }

    /** Callback delivering nearest beacon. */

    @EventBus.Subscribe
    public void onBeaconNearest(BeaconManager.BeaconNearestEvent event) {
        onChangeNearestBeacon(event.manager, event.beacon);
    }

    /** Callback for BeaconResolve events. */

    @EventBus.Subscribe
    public void onBeaconResolve(BeaconManager.BeaconResolveEvent event) {
        onResolveBeacon(event.manager, event.beacon);
    }

    /** Callback for VisitBegin events. */

    @EventBus.Subscribe
    public void onBeginVisit(VisitManager.BeginVisitEvent event) {
        // The public event method and the protected hook share a name and differ only by
        // parameters. An override must match the hook's (manager, visit) signature to be called.
        onBeginVisit(event.manager, event.visit);
    }

    /** Callback for VisitDwell events.  */

    @EventBus.Subscribe
    public void onDwellVisit(VisitManager.DwellVisitEvent event) {
        onDwellVisit(event.manager, event.visit);
    }

    /** Callback for VisitEnd events.  */

    @EventBus.Subscribe
    public void onEndVisit(VisitManager.EndVisitEvent event) {
        onEndVisit(event.manager, event.visit);
    }

    /** Callback for nearby messages. */

    @EventBus.Subscribe
    public void onNearbyMessage(NearbyManager.NearbyMessage event) {
        // The content bytes and rssi are passed through unchanged from the event.
        onNearbyMessage(event.manager, event.namespace, event.type, event.content, event.rssi);
    }

    /** Callback for content delivered as a URL. */

    @EventBus.Subscribe
    public void onReceiveContentURL(ContentManager.ReceiveContentURLEvent event) {
        onReceiveContentURL(event.manager, event.content);
    }

    /** Callback for content handled through a custom delegate method. */

    @EventBus.Subscribe
    public void onReceiveContentCustom(ContentManager.ReceiveContentCustomEvent event) {
        // The event's completion object is handed to the hook unchanged.
        onReceiveContentCustom(event.manager, event.content, event.completion);
    }

    /** Callback for content delivered as a view. */

    @EventBus.Subscribe
    public void onReceiveContentView(ContentManager.ReceiveContentViewEvent event) {
        onReceiveContentView(event.manager, event.content);
    }

    /** Callback for region changes. */

    @EventBus.Subscribe
    public void onRegionsChanged(RegionManager.RegionsChangedEvent event) {
        onRegionsChanged(event.manager, event.entered, event.exited);
    }

    /** Callback runs when the sdk is initialized and running. */

    @EventBus.Subscribe
    public void onStarted(Swirl.StartedEvent event) {
        // StartedEvent is posted only after a successful start, once every manager's start has
        // run.
        onStarted();
    }

    /** Callback runs when the sdk reports an error. */

    @EventBus.Subscribe
    public void onError(Swirl.ErrorEvent event) {
        // Receives the composite error code stored by Swirl when STATUS_ERROR is set.
        onError(event.code);
    }

    /** Callback runs when the Android user location is updated. */

    @EventBus.Subscribe
    public void onLocationChange(AppInfo.LocationUpdate event) {
        // Swirl also subscribes to LocationUpdate for its own history, so each update reaches
        // both.
        onLocationChange(event.location);
    }

    /** Callback runs when the sdk status changes. */

    @EventBus.Subscribe
    public void onStatusChange(Swirl.StatusChangedEvent event) {
        // The status value carries both sdk and device bits; test it against Swirl's flag
        // constants.
        onStatusChange(event.status);
    }

    /** Callback for WifiManager events.  */

    @EventBus.Subscribe
    public void onWifiEnter(WifiManager.WifiEnterEvent event) {
        onEnterWifi(event.manager, event.wifi);
    }

    /**
     * This overload takes WifiExitEvent and calls onExitWifi; it shares its name with the method
     * above and differs only by parameter type.
     */
    @EventBus.Subscribe
    public void onWifiEnter(WifiManager.WifiExitEvent event) {
        onExitWifi(event.manager, event.wifi);
    }

    protected void onBeginVisit(VisitManager manager, Visit visit) {}

    protected void onChangeNearestBeacon(BeaconManager manager, Beacon beacon) { }

    protected void onDwellBeacon(BeaconManager manager, Beacon beacon) { }

    protected void onDwellVisit(VisitManager manager, Visit visit) {}

    protected void onEndVisit(VisitManager manager, Visit visit) {}

    protected void onEnterBeacon(BeaconManager manager, Beacon beacon) {}

    protected void onError(int error) {}

    protected void onExitBeacon(BeaconManager manager, Beacon beacon) {}

    protected void onLocationChange(android.location.Location location) {}

    protected void onNearbyMessage(NearbyManager manager, String namespace, String type, byte[] content, int rssi) {}

    protected void onReceiveContentCustom(ContentManager manager, Content content, Completion completion) {}

    protected void onReceiveContentURL(ContentManager manager, Content content) {}

    protected void onReceiveContentView(ContentManager manager, Content content) {}

    protected void onRegionsChanged(RegionManager manager, Set<Region> entered, Set<Region> exited) {}

    protected void onResolveBeacon(BeaconManager manager, Beacon beacon) {}

    protected void onStarted() {}

    protected void onStatusChange(int status) {}

    protected void onEnterWifi(WifiManager manager, WifiInfo wifi) {}

    protected void onExitWifi(WifiManager manager, WifiInfo wifi) {}

}
