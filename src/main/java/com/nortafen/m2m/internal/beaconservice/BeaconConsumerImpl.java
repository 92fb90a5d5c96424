/*
 * Receives raw BLE scan results, parses iBeacon frames with a fixed layout and routes each beacon
 * by whether it matches a monitored or ranged region whose id starts with "m2m-". For a matching
 * beacon, when BeaconStates.ourBeaconSeen returns true, it fires region-entry callbacks and starts
 * at most one ranging session timer. While ranging is on, it also fires range callbacks. Beacons
 * that match no such region take the feral path. Notifier calls run as ExecutorUtil tasks. It also
 * binds the beacon service through the application context and runs the supplied callback once
 * that service connects.
 */
package com.nortafen.m2m.internal.beaconservice;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.beaconservice.data.BeaconStates;
import com.nortafen.m2m.internal.data.IBeacon;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.notouch.altbeacon.beacon.Beacon;
import com.nortafen.notouch.altbeacon.beacon.BeaconConsumer;
import com.nortafen.notouch.altbeacon.beacon.BeaconManager;
import com.nortafen.notouch.altbeacon.beacon.BeaconParser;
import com.nortafen.notouch.altbeacon.beacon.Region;
import com.nortafen.notouch.altbeacon.beacon.service.scanner.NonBeaconLeScanCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class BeaconConsumerImpl implements BeaconConsumer, NonBeaconLeScanCallback {
    private static final String TAG = "inmarket." + BeaconConsumerImpl.class.getSimpleName();
    private Context context;
    private Handler rangingHandler;
    private Runnable callback;
    private RangeNotifierImpl rangeNotifier;
    private MonitorNotifierImpl monitorNotifier;
    private ServiceState serviceState;
    private BeaconParser beaconParser;

    public BeaconConsumerImpl(Context context, ServiceState serviceState, Runnable callback) {
        // Keeps the application context for binding and lookups so that the consumer does not hold
        // a shorter-lived context.
        this.context = context.getApplicationContext();
        this.callback = callback;

        this.serviceState = serviceState;

        monitorNotifier = new MonitorNotifierImpl(context, serviceState);
        rangeNotifier = new RangeNotifierImpl(context, serviceState);

        // Layout: bytes 2-3 must be 0215, three identifiers come from bytes 4-19, 20-21 and 22-23,
        // and byte 24 is the power.
        beaconParser = new BeaconParser("m2m-ibeacon").
                setBeaconLayout("m:2-3=0215,i:4-19,i:20-21,i:22-23,p:24-24");
    }

    @Override
    public void onBeaconServiceConnect() {
        // Runs the constructor's callback once the beacon service is bound.
        callback.run();
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        Log.w(TAG, "unbinding service connection");
        context.unbindService(serviceConnection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int i) {
        Log.w(TAG, "binding service connection");
        return context.bindService(intent, serviceConnection, i);
    }

    @Override
    public void onNonBeaconLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] bytes) {
        // Returns null when the scan bytes do not fit the iBeacon layout, and such scans are
        // ignored.
        Beacon beacon = beaconParser.fromScanData(bytes, rssi, bluetoothDevice);

        if (beacon == null) {
            return;
        }

        Log.d(TAG, "beacon " + beacon);

        BeaconManager bmgr = BeaconManager.getInstanceForApplication(context);

        IBeacon ourbeacon = new IBeacon(beacon);
        // Monitored and currently ranged regions are checked together.
        List<Region> regions = BeaconService.getMonitoredRegionsCopy();
        List<Region> ranging = new ArrayList<Region>(bmgr.getRangedRegions());
        regions.addAll(ranging);
        boolean staticFeral = true;  // start by assuming this is a static feral sighting
        for (Region r : regions) {
            // Only regions with the m2m- prefix count; other regions never affect whether a
            // sighting is feral.
            if (r.getUniqueId().startsWith("m2m-")) {
                boolean match = r.matchesBeacon(beacon);
                if (match) {
                    staticFeral = false;  // we have at least one iBeacon we're interested in, so it's not a static feral sighting
                }
            }
        }

        if (!staticFeral) {
            // we have an iBeacon that may be worthy of monitor and range callbacks.
            // fire those notifications immediately if there's a match.
            for (Region r : regions) {
                if (r.getUniqueId().startsWith("m2m-")) {
                    boolean match = r.matchesBeacon(beacon);

                    if (match) {
                        Log.d(TAG, "beacon " + beacon + " matches region " + r);
                        boolean unseen;
                        // For the naked-ranging region while it is being ranged, unseen is forced
                        // false, so no entry callback or session timer fires, only the range
                        // callback below.
                        if (r.getUniqueId().equalsIgnoreCase("m2m-naked-ranging")
                                && ranging.contains(r))
                            unseen = false;
                        else
                            unseen = BeaconStates.singleton(context).ourBeaconSeen(ourbeacon);

                        ourbeacon.setRegion(r);
                        if (unseen) {
                            // The cooldown is loaded before the sighting is recorded in the
                            // service state.
                            serviceState.loadFeralBeaconCooldown(context);
                            if (serviceState.isNakedRanging())
                                serviceState.beaconSeenDuringNakedRanging(ourbeacon);
                            serviceState.beaconSeenDuringRanging(ourbeacon);
                            final Region finalR = r;
                            ExecutorUtil.executeTask(() -> monitorNotifier.didEnterRegion(finalR));
                            M2MSvcConfig c = M2MSvcConfig.instance(context);

                            // Only one session timer exists at a time. Example: with a session
                            // time of 10, the timer fires 10 seconds after the first such
                            // sighting, clears the handler so a later sighting can start a new
                            // session, and then processes the ranged beacons.
                            if (rangingHandler == null) {
                                int ranging_session_time = c.getSessionTime();

                                rangingHandler = new Handler(Looper.getMainLooper());
                                rangingHandler.postAtTime(() -> {
                                            rangingHandler = null;
                                            BeaconService.processRangedBeacons();
                                }, SystemClock.uptimeMillis() + TimeUnit.SECONDS.toMillis(ranging_session_time));
                            }
                        }

                        // Each matching region gets its own range callback with a one-beacon list,
                        // whether or not the beacon was new.
                        if (serviceState.isRanging(context)) {
                            List<Beacon> tmp_list = new ArrayList<>();
                            tmp_list.add((beacon));
                            final Region finalR1 = r;
                            ExecutorUtil.executeTask(() -> rangeNotifier.didRangeBeaconsInRegion(tmp_list, finalR1));
                        }
                    }
                }
            }

        }

        // Expired feral entries are trimmed before this sighting is checked against them.
        BeaconStates.singleton(context).trimExpiredFeralBeacons();
        if (staticFeral) {

            // The feral callback fires when feralBeaconSeen returns true; otherwise it fires only
            // when the wild range number is above 1.
            if (BeaconStates.singleton(context).feralBeaconSeen(ourbeacon)) {
                ExecutorUtil.executeTask(() -> monitorNotifier.didSeeFeralBeacon(beacon));
            } else {
                if (State.singleton().getWildRangeNum() > 1) {
                    ExecutorUtil.executeTask(() -> monitorNotifier.didSeeFeralBeacon(beacon));
                }
            }
        }

    }
}
