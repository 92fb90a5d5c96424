/*
 * Classifies the Bluetooth adapter as available or unavailable on each call and keeps a streak in
 * State: a flag for the last direction and a signed count of consecutive checks in that direction.
 * A device log entry is sent only on the second consecutive check in a new direction. A single
 * differing check is never reported, and a steady state is reported once per streak.
 */
package com.nortafen.m2m.internal.beaconservice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.DeadObjectException;

import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.log.Log;

/**
 * Checks whether the Bluetooth adapter can be obtained and keeps a consecutive count of checks
 * in the same direction (positive while available, negative while unavailable).
 *
 * When "boolean isBleObtainable" changes state the count restarts; once the count reaches
 * 1 (or -1) on the next check in the same direction, a "ble" device log entry is sent with the new state.
 */

public class BLEStateChangeHelper {
    private static final String TAG = "inmarket.BLEStateChangeHelper";

    /**
     * Outcome of one adapter check; every value except BLE_ADAPTER_AVAILABLE is counted in the
     * negative direction.
     */
    private enum BLEServiceEvent {
        BLE_ADAPTER_UNAVAILABLE,
        BLE_ADAPTER_DEADOBJECT,
        BLE_ADAPTER_STOPSCANLE_NPE,
        BLE_ADAPTER_AVAILABLE
    }

    private void sendDeviceLogEntryBLE(Context context, String serviceEventName) {
        Log.BT.v("inmarket.BLESTATE", "serviceEventReceiver.sendDeviceLogEntryBLE(" + serviceEventName + ")");
        M2MServiceUtil.sendDeviceLogEntry(context.getApplicationContext(), "ble", serviceEventName);
    }

    public void checkOnBluetoothAdapter(Context context) {
        BLEServiceEvent serviceEvent;
        try {
            // A null manager from getSystemService would throw here and fall into the generic
            // catch as unavailable; a null adapter means the device offers no Bluetooth adapter.
            BluetoothAdapter mBluetoothAdapter = ((BluetoothManager) context.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
            if(mBluetoothAdapter == null){
                serviceEvent = BLEServiceEvent.BLE_ADAPTER_UNAVAILABLE;
            } else {
                if (mBluetoothAdapter.isEnabled()) {
                    serviceEvent = BLEServiceEvent.BLE_ADAPTER_AVAILABLE;
                } else {
                    serviceEvent = BLEServiceEvent.BLE_ADAPTER_UNAVAILABLE;
                }
            }
        }catch(SecurityException e){
            Log.e(TAG, "Cannot consruct bluetooth adapter.  Security Exception");
            serviceEvent = BLEServiceEvent.BLE_ADAPTER_UNAVAILABLE;
        }catch(Exception e){
                // DeadObjectException is reported under its own event name, and any other
                // exception counts as plain unavailability.
                if (DeadObjectException.class.isAssignableFrom(e.getClass())) {
                serviceEvent = BLEServiceEvent.BLE_ADAPTER_DEADOBJECT;
            } else {
                serviceEvent = BLEServiceEvent.BLE_ADAPTER_UNAVAILABLE;
            }
        }

        // Trace starting from unavailable: the first available check resets the count to 0 and
        // then stores 1. The second reads 1, sends the log and stores 2. Later checks read 2 and
        // change nothing.
        if(serviceEvent.equals(BLEServiceEvent.BLE_ADAPTER_AVAILABLE)) {
            int logValue = 0;
            if(!State.singleton().isBleObtainable(context)) {
                State.singleton().setBleLastObtained(context, 0);
                State.singleton().setBleObtainable(context, true);
            } else {
                logValue = State.singleton().getBleLastObtained(context);
            }
            Log.BT.v("inmarket.BLESTATE", "serviceEventReceiver.onReceive()" + " - " + logValue + ">=1");
            if(logValue>=1){
                // Only exactly 1 sends, so a count already at 2 stays there and the entry is not
                // repeated.
                if (logValue==1) {
                    sendDeviceLogEntryBLE(context, serviceEvent.toString());
                    State.singleton().setBleLastObtained(context, logValue + 1);
                }
            } else {
                State.singleton().setBleLastObtained(context, logValue + 1);
            }
        } else if(  serviceEvent.equals(BLEServiceEvent.BLE_ADAPTER_UNAVAILABLE) ||
                    serviceEvent.equals(BLEServiceEvent.BLE_ADAPTER_DEADOBJECT) ||
                    serviceEvent.equals(BLEServiceEvent.BLE_ADAPTER_STOPSCANLE_NPE) ){
            int logValue = 0;
            // Mirror of the available branch with negative counts: a flip stores -1, and the next
            // check logs and stores -2.
            if(State.singleton().isBleObtainable(context)) {
                State.singleton().setBleLastObtained(context, 0);
                State.singleton().setBleObtainable(context, false);
            } else {
                logValue = State.singleton().getBleLastObtained(context);
            }
            Log.BT.v("inmarket.BLESTATE", "serviceEventReceiver.onReceive()" + " - " + logValue + "<=-1");
            if(logValue<=-1){
                if (logValue==-1) {
                    sendDeviceLogEntryBLE(context, serviceEvent.toString());
                    State.singleton().setBleLastObtained(context, logValue - 1);
                }
            } else {
                State.singleton().setBleLastObtained(context, logValue - 1);
            }
        }
    }

}
