// Stand-in for Airship's UAirship (com.urbanairship.android:urbanairship-core, not served): push and
// in-app messaging, a service that is not rebuilt. Takes off on first use (the library's own start-up
// provider is not in this build), runs the Autopilot named in the manifest and its ready callbacks;
// registers no channel and receives no pushes.
package com.urbanairship;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.urbanairship.channel.AirshipChannel;
import com.urbanairship.contacts.Contact;
import com.urbanairship.location.AirshipLocationClient;
import com.urbanairship.push.PushManager;

import java.util.ArrayList;
import java.util.List;

public class UAirship {

    public interface OnReadyCallback {
        void onAirshipReady(UAirship airship);
    }

    private static final Object airshipLock = new Object();
    private static final List<OnReadyCallback> pendingCallbacks = new ArrayList<>();
    private static UAirship sharedAirship;
    private static boolean isTakingOff;

    private final AirshipConfigOptions airshipConfigOptions;
    private final PushManager pushManager = new PushManager();
    private final AirshipChannel channel = new AirshipChannel();
    private final Contact contact = new Contact();

    private UAirship(AirshipConfigOptions options) {
        this.airshipConfigOptions = options;
    }

    public static void takeOff(Application application, AirshipConfigOptions options, OnReadyCallback readyCallback) {
        List<OnReadyCallback> callbacks;
        synchronized (airshipLock) {
            // A repeat take-off returns without a word here, where the library logs an error.
            if (sharedAirship != null || isTakingOff) {
                return;
            }
            isTakingOff = true;
            sharedAirship = new UAirship(
                    options != null ? options : new AirshipConfigOptions.Builder().build());
            isTakingOff = false;
            callbacks = new ArrayList<>(pendingCallbacks);
            pendingCallbacks.clear();
        }
        if (readyCallback != null) {
            readyCallback.onAirshipReady(sharedAirship);
        }
        for (OnReadyCallback callback : callbacks) {
            post(callback);
        }
    }

    public static UAirship shared() {
        synchronized (airshipLock) {
            if (sharedAirship != null) {
                return sharedAirship;
            }
        }
        automaticTakeOff();
        return sharedAirship;
    }

    /** Calls back on the main thread once Airship has taken off. */
    public static void shared(OnReadyCallback callback) {
        synchronized (airshipLock) {
            if (sharedAirship == null) {
                pendingCallbacks.add(callback);
            }
        }
        if (sharedAirship == null) {
            automaticTakeOff();
        } else {
            post(callback);
        }
    }

    public static boolean isFlying() {
        return sharedAirship != null;
    }

    private static void post(final OnReadyCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onAirshipReady(sharedAirship));
    }

    private static void automaticTakeOff() {
        Application application;
        try {
            application = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Take off must be called before shared()", e);
        }
        if (application == null) {
            throw new IllegalStateException("Take off must be called before shared()");
        }
        Autopilot.automaticTakeOff(application);
    }

    public AirshipConfigOptions getAirshipConfigOptions() {
        return airshipConfigOptions;
    }

    public PushManager getPushManager() {
        return pushManager;
    }

    /** The location module is not installed: null, as the library returns without it. */
    public AirshipLocationClient getLocationClient() {
        return null;
    }

    public AirshipChannel getChannel() {
        return channel;
    }

    public Contact getContact() {
        return contact;
    }
}
