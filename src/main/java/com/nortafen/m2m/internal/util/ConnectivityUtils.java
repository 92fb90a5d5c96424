/*
 * Answers whether the device has a connected active network, and runs the registered Runnable
 * listeners on each connectivity broadcast. Adding the first listener creates and registers one
 * receiver. Removing the last listener unregisters it and clears the field, so a later add
 * registers a fresh receiver.
 */
package com.nortafen.m2m.internal.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Network state: whether a connection is up, and listeners run on every connectivity change.
 * The change receiver is registered while at least one listener exists.
 */
public class ConnectivityUtils {
    private final Context context;
    private final CopyOnWriteArrayList<Runnable> listeners = new CopyOnWriteArrayList<>();
    private BroadcastReceiver receiver;

    public ConnectivityUtils(Context context) {
        // Keeping the application context lets the registered receiver outlive whatever component
        // created this object.
        this.context = context.getApplicationContext();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public synchronized void addConnectionChangeListener(Runnable listener) {
        // addIfAbsent stops a listener added twice from running twice per broadcast, and a single
        // remove then takes it out completely.
        listeners.addIfAbsent(listener);
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    // The copy-on-write list lets another thread add or remove listeners while
                    // this loop runs.
                    for (Runnable r : listeners) {
                        r.run();
                    }
                }
            };
            context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    public synchronized void removeConnectionChangeListener(Runnable listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }
}
