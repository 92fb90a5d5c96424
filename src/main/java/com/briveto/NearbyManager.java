/*
 * Feeds Nearby Messages BLE results into the EventBus. init must supply the context, bus and
 * executor before start, which marks the manager started and, through setActivity, builds and
 * connects a GoogleApiClient when fine location permission is granted. On connection it subscribes
 * a foreground listener and, once, a broadcast PendingIntent aimed at Swirl.Receiver; intents that
 * come back reach onIntent through the bus and are unpacked by a second listener. Both paths end
 * in handleMessage, which posts Eddystone UIDs and swirl-type JSON as BeaconAdvertisements and
 * anything else as a NearbyMessage. stop unsubscribes and drops the client.
 */
package com.briveto;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.BleSignal;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.MessageFilter;
import com.google.android.gms.nearby.messages.MessageListener;
import com.google.android.gms.nearby.messages.Messages;
import com.google.android.gms.nearby.messages.MessagesOptions;
import com.google.android.gms.nearby.messages.Strategy;
import com.google.android.gms.nearby.messages.SubscribeCallback;
import com.google.android.gms.nearby.messages.SubscribeOptions;

import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

public class NearbyManager extends Manager implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    public static final String MESSAGE_TYPE_SWIRL = "swirl";

    /**
     * Used for messages delivered by intent, which carry no signal data, so RSSI is reported as
     * -1.
     */
    class IntentMessageListener extends MessageListener {
        IntentMessageListener() {
        }

        public final void onFound(Message message) {
            handleMessage(message, -1);
        }
    }

    /**
     * Foreground listener: a first sighting reports -1, and later signal updates carry the
     * measured RSSI.
     */
    class ScanMessageListener extends MessageListener {
        ScanMessageListener() {
        }

        public final void onBleSignalChanged(Message message, BleSignal bleSignal) {
            handleMessage(message, bleSignal.getRssi());
        }

        public final void onFound(Message message) {
            handleMessage(message, -1);
        }
    }

    /**
     * Holds the most recently constructed manager for getInstance.
     */
    private static NearbyManager instance;
    private Activity activity = null;
    private GoogleApiClient apiClient = null;
    private Context context;
    EventBus eventBus;
    private ScheduledExecutorService executor;
    /**
     * Built again each time subscribe options are created, so namespace additions take effect at
     * the next connection.
     */
    private MessageFilter.Builder filterBuilder;
    private MessageListener intentListener = null;
    private MessageListener messageListener = null;
    private PendingIntent pendingIntent = null;
    private boolean started = false;

    /**
     * Event posted for messages that are neither Eddystone UIDs nor swirl-type; its timestamp is
     * the time of receipt.
     */
    public class NearbyMessage {
        public String namespace;
        public NearbyManager manager = NearbyManager.this;
        public byte[] content;
        public long timestamp;
        public String type;
        public int rssi;

        public NearbyMessage(Message message, int rssi) {
            namespace = message.getNamespace();
            type = message.getType();
            content = message.getContent();
            timestamp = System.currentTimeMillis();
            this.rssi = rssi;
        }
    }

    public NearbyManager(Activity activity) {
        this.activity = activity;
        // Starts by matching all of this app's own message types.
        filterBuilder = new MessageFilter.Builder().includeAllMyTypes();
        instance = this;
    }

    private MessageListener getMessageListener() {
        if (messageListener == null) {
            messageListener = new ScanMessageListener();
        }
        return messageListener;
    }

    // Logs a found message and posts it on the event bus as a beacon advertisement or nearby message
    private void handleMessage(Message message, int rssi) {
        try {
            StringBuilder sb = new StringBuilder();
            // Eddystone payloads are binary and logged in hex; others are logged as text.
            sb.append(message.getType().startsWith("__eddystone") ? "namespace=" + message.getNamespace() + ", type=" + message.getType() + ", content=" + Utils.toHex(message.getContent()) : "namespace=" + message.getNamespace() + ", type=" + message.getType() + ", content=" + new String(message.getContent()));
            Logger.debug(this, sb.toString());
            if (message.getType().equals("__eddystone_uid")) {
                // Only 16-byte UID payloads are accepted. Each is copied to offset 2 of a zeroed
                // 20-byte buffer, leaving bytes 0–1 and 18–19 zero, before going to
                // parseEddystone.
                if (message.getContent().length == 16) {
                    byte[] frame = new byte[20];
                    System.arraycopy(message.getContent(), 0, frame, 2, message.getContent().length);
                    eventBus.post(BeaconAdvertisement.parseEddystone(frame, rssi, System.currentTimeMillis(), null));
                }
            } else if (message.getType().equals(NearbyManager.MESSAGE_TYPE_SWIRL)) {
                // Messages without parseable JSON or an id field are dropped; the advertisement is
                // built from the id alone.
                JSONObject payload = Utils.parseJson(new String(message.getContent()));
                if (!(payload == null || payload.optString("id", null) == null)) {
                    eventBus.post(new BeaconAdvertisement(payload.optString("id"), 0, rssi, System.currentTimeMillis(), null, null));
                }
            } else {
                eventBus.post(new NearbyMessage(message, rssi));
            }
        } catch (Throwable th) {
            Logger.error(this, Logger.stackTrace(th));
        }
    }

    private SubscribeOptions createSubscribeOptions() {
        return new SubscribeOptions.Builder().setStrategy(Strategy.BLE_ONLY).setCallback(new SubscribeCallback() {
            @Override
            public final void onExpired() {
                super.onExpired();
            }
        }).setFilter(filterBuilder.build()).build();
    }

    public static NearbyManager getInstance() {
        return instance;
    }

    public NearbyManager addEddystoneNamespace(String namespace) {
        // Passes a null instance, so that all instances in the namespace match.
        filterBuilder.includeEddystoneUids(namespace, null);
        return this;
    }

    public NearbyManager addNamespaceType(String namespace, String type) {
        filterBuilder.includeNamespacedType(namespace, type);
        return this;
    }

    @Override
    public void init(Context context, EventBus eventBus, ScheduledExecutorService executor) {
        this.eventBus = eventBus;
        this.context = context;
        this.executor = executor;
    }

    @Override
    public void onConnected(Bundle bundle) {
        Logger.debug(this, "onConnected: " + bundle);
        // The listener subscription is made on every connection, while the PendingIntent is
        // subscribed only when none exists; stop clears it so the next connection subscribes
        // again. Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time.
        Nearby.Messages.subscribe(this.apiClient, getMessageListener(), createSubscribeOptions());
        if (this.pendingIntent == null) {
            Nearby.Messages.subscribe(this.apiClient, this.pendingIntent = PendingIntent.getBroadcast(this.context, 0, new Intent(this.context, Swirl.Receiver.class), PendingIntent.FLAG_UPDATE_CURRENT), createSubscribeOptions());
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Logger.warn(this, "onConnectionFailed: " + connectionResult);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.warn(this, "onConnectionSuspended: " + cause);
    }

    @EventBus.Subscribe
    public void onIntent(Intent intent) {
        Messages messages = Nearby.Messages;
        if (this.intentListener == null) {
            this.intentListener = new IntentMessageListener();
        }
        messages.handleIntent(intent, this.intentListener);
    }

    public void setActivity(Activity activity) {
        // Reconnects only when the activity changed or no client exists, and binds the new client
        // to the given activity.
        if (this.activity != activity || this.apiClient == null) {
            this.activity = activity;
            // Nothing connects before start or without an activity. Without the location
            // permission apiClient stays null, so a later call with the same activity tries again.
            if (this.started && activity != null) {
                try {
                    if (Utils.hasPermission(this.context, "android.permission.ACCESS_FINE_LOCATION")) {
                        if (this.apiClient != null) {
                            this.apiClient.disconnect();
                        }
                        this.apiClient = new GoogleApiClient.Builder(activity).addApi(Nearby.MESSAGES_API, new MessagesOptions.Builder().setPermissions(2).build()).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
                        this.apiClient.connect();
                    }
                } catch (Throwable th) {
                    Logger.error(this, Logger.stackTrace(th));
                }
            }
        }
    }

    /**
     * Replaces the whole builder, including the own-types default set in the constructor.
     */
    public NearbyManager setFilter(MessageFilter.Builder builder) {
        this.filterBuilder = builder;
        return this;
    }

    @Override
    public void start() {
        Logger.debug(this, "started");
        this.started = true;
        // Uses the activity from the constructor or the last setActivity. After stop it is null,
        // so start alone does not reconnect until setActivity supplies one.
        setActivity(activity);
    }

    @Override
    public void stop() {
        // Unsubscribing needs a connected client; both subscriptions are removed and the
        // PendingIntent is cleared.
        if (apiClient != null && apiClient.isConnected()) {
            Nearby.Messages.unsubscribe(apiClient, pendingIntent);
            Nearby.Messages.unsubscribe(apiClient, getMessageListener());
            pendingIntent = null;
        }
        if (apiClient != null) {
            apiClient.disconnect();
        }
        this.activity = null;
        this.started = false;
        this.apiClient = null;
        Logger.debug(this, "stopped");
    }
}
