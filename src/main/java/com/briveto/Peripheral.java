/*
 * Wraps one Android Bluetooth LE device. It connects, discovers services, reads and writes
 * characteristics, and subscribes to notifications, reporting outcomes to Completion callbacks as
 * an int error code that is 0 on success. GATT requests become PendingOperation objects in a FIFO
 * queue where only the head runs; a platform callback in gattCallback calls completeOperation,
 * which reports the head's result and starts the next one. Connect, disconnect and discover share
 * one pendingCompletion slot, while batch reads and descriptor discovery share
 * pendingDescriptorCount and lastError as a countdown, so those batches must not overlap. One
 * optional timeout at a time clears the queue and reports -6 to the completion that armed it.
 */
package com.briveto;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Handler;
import android.os.ParcelUuid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONObject;

public class Peripheral {

    /**
     * Reported when a read or discovery is asked for while not connected, and when a key lookup
     * finds nothing before any connection exists.
     */
    public static final int ERROR_NOT_CONNECTED = -99;

    /**
     * Reported when a GATT request call returns false. Each ERROR_GATT_* below has the form -100
     * minus a status, which matches what gattStatusToError produces; status 2 gives -102.
     */
    public static final int ERROR_GATT_ERROR = -100;
    public static final int ERROR_GATT_READ_NOT_PERMITTED = -102;
    public static final int ERROR_GATT_WRITE_NOT_PERMITTED = -103;
    public static final int ERROR_GATT_INSUFFICIENT_AUTHENTICATION = -105;
    public static final int ERROR_GATT_REQUEST_NOT_SUPPORTED = -106;
    public static final int ERROR_GATT_INSUFFICIENT_ENCRYPTION = -115;
    public static final int ERROR_GATT_INVALID_OFFSET = -107;
    public static final int ERROR_GATT_INVALID_ATTRIBUTE_LENGTH = -113;
    public static final int ERROR_GATT_INSUFFICIENT_AUTHORIZATION = -108;
    public static final int ERROR_GATT_CONNECTION_CONGESTED = -243;
    public static final int ERROR_GATT_FAILURE = -357;

    private Context context;
    /**
     * Null until connect() calls connectGatt, and null again after reset(). Queued operations copy
     * this reference when they are created.
     */
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    /**
     * The callback updates this, but connect sets CONNECTING and disconnect sets DISCONNECTING
     * before the platform answers. That earlier value is how onConnectionStateChange knows which
     * transition it is finishing.
     */
    private int connectionState = BluetoothAdapter.STATE_DISCONNECTED;

    /**
     * Value sent by every queued priority request; the setConnectionPriority overloads change it.
     */
    private int connectionPriority = BluetoothGatt.CONNECTION_PRIORITY_HIGH;

    // Track when we last requested a priority, to allow throttling of set requests
    private int lastRequestedPriority = -1;
    /**
     * Wall-clock ms of the last accepted request. Zero, together with lastRequestedPriority -1,
     * means no request is on record.
     */
    private long lastPriorityRequestTime = 0;

    // Milliseconds after a request during which the same priority is not requested again
    private long priorityCooldownMs = Utils.toMillis(6L);

    // Delay after requesting priority before triggering the completion callback
    private long priorityDelayMs = 0;

    /**
     * Executor for completions delivered through finish(). Only the connect call that starts a new
     * connection sets it; while it is null, the main loop's executor is used.
     */
    private Executor callbackExecutor;
    /**
     * Single slot shared by connect, disconnect and discover, taken and cleared by
     * completePending. Only one of these may be outstanding, since a later one replaces the stored
     * completion.
     */
    private Completion pendingCompletion;
    /**
     * Shared error store. completeOperation keeps the first nonzero status here, batch reads
     * record their failures here, and a timeout stores -6 here.
     */
    private int lastError;
    /**
     * FIFO of GATT requests. The head is the one running, and completeOperation removes it when
     * the platform answers.
     */
    private ArrayList<PendingOperation> operationQueue;
    /**
     * While this is true, neither enqueue nor completeOperation starts the head, so a whole batch
     * can be queued before anything runs.
     */
    private boolean queuePaused;
    /**
     * Completions registered for incoming values. Each carries its characteristic as data so
     * onCharacteristicChanged can find it.
     */
    private ArrayList<Completion> notificationCompletions;
    /**
     * Flat list of every characteristic of every discovered service. getCharacteristics builds it
     * lazily, and it is dropped after each successful discovery or by clearCharacteristics.
     */
    private ArrayList<BluetoothGattCharacteristic> characteristicCache = null;

    /**
     * Copied from discover's full flag. It tells onDiscoverComplete to read all descriptors before
     * reporting.
     */
    private boolean discoverThenRead;
    /**
     * Countdown of outstanding reads in a batch, used by both discoverDescriptors and
     * readCharacteristics. The batch reports when the count reaches 0.
     */
    private int pendingDescriptorCount;
    /**
     * Non-null while a timeout is armed; startTimeout checks this to refuse a second one.
     */
    private Handler timeoutHandler;
    private Completion timeoutCompletion;    // Completion to report a timeout to
    private String timeoutKey;
    /**
     * Kept so clearTimeout can remove it from the handler before it fires.
     */
    private Runnable timeoutRunnable;

    /**
     * Platform callbacks for the single BluetoothGatt. Request callbacks end the queue head
     * through completeOperation, while connection changes answer pendingCompletion.
     */
    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications are not queued operations, so they skip the queue and go straight to
            // the registered completion. Values for unregistered characteristics are ignored.
            Completion completion = findNotificationCompletion(characteristic);
            if (completion != null) {
                completion.complete(0, characteristic);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The status is converted to this class's negative codes before the head is completed.
            // The value read stays on the characteristic, where getValue and the verify step in
            // writeNext read it.
            completeOperation(gattStatusToError(status));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            completeOperation(gattStatusToError(status));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, final int newState) {
            // Handle the state change on the main loop
            MainLoop.run(new SafeRunnable() {
                @Override
                protected void safeRun() {
                    // newState is stored before the switch so that isConnected and isDisconnected
                    // below already see it. oldState is the state this object set when it started
                    // the transition, so it selects which request this callback answers.
                    int oldState = connectionState;
                    connectionState = newState;
                    switch (oldState) {
                        case BluetoothAdapter.STATE_CONNECTING: {
                            int errorCode = 0;
                            // A connect attempt that ends in any state other than CONNECTED fails,
                            // and its status becomes the error; for example, status 5 gives -105.
                            // The handle is closed before reset() drops the reference.
                            if (!isConnected()) {
                                errorCode = gattStatusToError(status);
                                Peripheral.this.gatt.close();
                                reset();
                            }
                            else {
                                // On success, the configured priority is queued at once. The
                                // connect completion below does not wait for that request.
                                requestConnectionPriority();
                            }
                            completePending(errorCode, this);
                            break;
                        }
                        case BluetoothAdapter.STATE_CONNECTED: {
                            // A drop from CONNECTED has no pending request to answer, so this only
                            // closes and resets. Resetting also discards queued operations and
                            // notification registrations.
                            if (isDisconnected()) {
                                Peripheral.this.gatt.close();
                                reset();
                            }
                            break;
                        }
                        case BluetoothAdapter.STATE_DISCONNECTING: {
                            // A finished disconnect closes, resets and reports 0. If the device
                            // ends in any other state, the disconnect completion gets the
                            // converted status instead.
                            if (isDisconnected()) {
                                Peripheral.this.gatt.close();
                                reset();
                                completePending(0, this);
                            }
                            else {
                                completePending(gattStatusToError(status), this);
                            }
                            break;
                        }
                    }
                }
            });
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Ends a discover-descriptor operation queued by discoverDescriptors.
            completeOperation(gattStatusToError(status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Ends the set-notification operation, which waits for this write to the notification
            // descriptor.
            completeOperation(gattStatusToError(status));
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            // Ends a queued request-mtu operation; the new mtu value itself is not kept.
            completeOperation(gattStatusToError(status));
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // The raw status is passed on unconverted, because the discover operation's
            // completion, onDiscoverComplete, converts it.
            completeOperation(status);
        }
    };

    /**
     * Readable names for a few standard characteristics, keyed by full UUID. description() checks
     * this table first.
     */
    private static final Map<UUID, String> characteristicNames;
    static {
        Map<UUID, String> names = new HashMap<>();
        names.put(BTUUID("2A00"), "Device Name");
        names.put(BTUUID("2A01"), "Appearance");
        names.put(BTUUID("2A04"), "Preferred Connection Parameters");
        names.put(BTUUID("2A23"), "System ID");
        names.put(BTUUID("2A24"), "Model Number");
        names.put(BTUUID("2A25"), "Serial Number");
        names.put(BTUUID("2A26"), "Firmware Revision");
        names.put(BTUUID("2A27"), "Hardware Revision");
        names.put(BTUUID("2A28"), "Software Revision");
        names.put(BTUUID("2A29"), "Manufacturer Name");
        names.put(BTUUID("2A2A"), "IEEE Regulatory");
        names.put(BTUUID("2A50"), "PnP ID");
        characteristicNames = Collections.unmodifiableMap(names);
    }

    /**
     * Descriptor whose value description() uses as a text name when the table has no entry.
     */
    private static final UUID userDescriptionUuid = BTUUID("2901");

    /**
     * reset() sets up the DISCONNECTED state, an empty queue and an empty notification list before
     * any other call.
     */
    public Peripheral(Context context, BluetoothDevice device) {
        this.context = context;
        this.device = device;
        reset();
    }

    /**
     * Expands a short hex key into a full UUID on the Bluetooth base UUID. For example, "2A00"
     * becomes 00002a00-0000-1000-8000-00805f9b34fb; key() takes those four digits back out.
     */
    public static UUID BTUUID(String key) {
        return ParcelUuid.fromString(String.format("0000%s-0000-1000-8000-00805f9b34fb", key)).getUuid();
    }
    
    // Lookup and find the notification completion for the specified characteristic
    private synchronized Completion findNotificationCompletion(BluetoothGattCharacteristic characteristic) {
        // Matches on the data each completion was given in updateNotificationCompletion and
        // returns the first hit. With duplicate registrations, only the earliest one is notified.
        for (Completion existing : notificationCompletions) {
            if (existing.getData().equals(characteristic)) {
                return existing;
            }
        }
        return null;
    }

    // Clear the peripheral out in preparation for connection
    private synchronized void reset() {
        // Drops the handle and all per-connection state, including queued operations and
        // notification registrations. Callers must close the old gatt first, since the reference
        // is lost here. The characteristic cache and any armed timeout are left as they are.
        this.connectionState = BluetoothAdapter.STATE_DISCONNECTED;
        this.gatt = null;
        this.discoverThenRead = false;
        this.pendingDescriptorCount = 0;
        this.queuePaused = false;
        this.lastRequestedPriority = -1;
        this.lastPriorityRequestTime = 0;
        this.operationQueue = new ArrayList<>();
        this.notificationCompletions = new ArrayList<>();
    }
    
    // Run and clear the pending completion with the specified parameters
    private synchronized void completePending(int error, Object data) {
        // The slot is cleared before finishing, so a completion that starts a new connect or
        // discover can fill it again.
        Completion completion = pendingCompletion;
        pendingCompletion = null;
        finish(completion, error, data);
    }

    // Add or remove a notification completion for the specified characteristic
    private synchronized void updateNotificationCompletion(BluetoothGattCharacteristic characteristic, boolean enabled, Completion completion) {
        // Enabling adds a new entry even when one already exists for the characteristic. Disabling
        // removes only the first match.
        if (enabled) {
            notificationCompletions.add(completion.setData(characteristic));
        }
        else {
            Completion existing = findNotificationCompletion(characteristic);
            if (existing != null) {
                notificationCompletions.remove(existing);
            }
        }
    }

    /**
     * Only the completion that armed the timeout can cancel it, so an inner step that finishes
     * leaves an outer timeout running. For example, connectDiscoverAndReadCharacteristics arms
     * one, and its connect step, given timeout 0, never touches it.
     */
    private synchronized void clearTimeout(Completion completion) {
        if (timeoutHandler != null && completion == timeoutCompletion) {
            timeoutHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
            timeoutHandler = null;
            timeoutCompletion = null;
            timeoutKey = null;
        }
    }

    /**
     * All direct reports pass through here. The timeout is cleared, data and error are set on the
     * completion, and the completion runs as a task on the chosen executor. A null completion is
     * ignored.
     */
    private synchronized void finish(Completion completion, int error, Object data) {
        if (completion == null) return;

        clearTimeout(completion);

        if (callbackExecutor != null) {
            // Use the caller's executor if one was given
            callbackExecutor.execute(completion.setData(data).setError(error));
        }
        else {
            // Otherwise fall back to the main loop's executor
            MainLoop.getExecutor().execute(completion.setData(data).setError(error));
        }
    }

    /**
     * The new operation starts at once only when it is the sole entry and the queue is not paused.
     * Otherwise completeOperation or setQueuePaused(false) starts it once it reaches the head.
     */
    private synchronized void enqueue(PendingOperation op) {
        operationQueue.add(op);
        
        // Check to see if we can start this operation
        if (operationQueue.size() == 1 && !queuePaused) {
            op.start();
        }
    }

    private synchronized void startTimeout(final String key, long timeout, final Completion completion, final Runnable action) {
        // A timeout of 0 means none. Only one timeout can be armed, so a nested call that brings
        // its own timeout while an outer one is active is ignored.
        if (timeout == 0 || timeoutHandler != null) {
            return;
        }

        timeoutCompletion = completion;
        timeoutKey = key;
        timeoutHandler = MainLoop.getHandler();
        // When the timeout fires, the queue is emptied and the action runs; connect's action calls
        // gatt.disconnect(). Then -6 is stored in lastError and reported to the arming completion
        // through the pending slot, replacing whatever was pending there.
        timeoutRunnable = new SafeRunnable() {
            @Override
            public void safeRun() {
                // Drop any queued operations
                clearQueue();

                // Run the timeout action, if any
                if (action != null) {
                    action.run();
                }

                // Report the timeout on the completion that started it
                pendingCompletion = timeoutCompletion;
                finishPendingWithStatus(lastError = -6);
            }
        };

        timeoutHandler.postDelayed(timeoutRunnable, timeout);
    }

    // Write the specified items in order, verifying if requested
    private void writeNext(final List<JSONObject> writes, final int writeindex, final Completion progress, final Completion done) {
        // Report progress
        if (progress != null) progress.progress(2, (double)writeindex / (double)writes.size() + 0.001);

        // Progress is reported before each step as stage 2, with a fraction just above index/size;
        // for 4 writes, the third step reports 2/4 + 0.001 = 0.501.
        final JSONObject object = writes.get(writeindex);
        // Every step ends through stepDone. An error ends the whole chain through done; otherwise
        // the next index runs. Writes therefore go one at a time, and a later write is not queued
        // until the previous one has finished.
        final Completion stepDone = new Completion() {
            @Override
            public void completion(int error) {
                if (error != 0) {
                    done.complete(error);
                }
                else if (writeindex + 1 < writes.size()) {
                    writeNext(writes, writeindex + 1, progress, done);
                }
                else {
                    done.complete(0);
                }
            }
        };

        // The value may be a string passed to Utils.decode, a byte array, or a JSON array whose
        // ints are narrowed to bytes; for example, 300 becomes 44 and -1 stays -1. Anything else
        // leaves the value null.
        byte[] value = null;
        Object rawValue = object.opt("value");
        if (rawValue instanceof String) {
            value = Utils.decode((String)rawValue);
        }
        else if (rawValue instanceof byte[]) {
            value = (byte[])rawValue;
        }
        else if (rawValue instanceof JSONArray) {
            JSONArray array = (JSONArray)rawValue;
            value = new byte[array.length()];
            for (int i = 0; i < value.length; i++) {
                value[i] = (byte)array.optInt(i);
            }
        }

        // Entries without a usable value count as successful steps.
        if (value == null) {
            stepDone.complete(0);
            return;
        }

        final String key = object.optString("key");
        final byte[] bytes = value;
        BluetoothGattCharacteristic characteristic = getCharacteristic(key);
        // An unknown key ends the chain with -2.
        if (characteristic == null) {
            stepDone.complete(-2);
            return;
        }
        // Only PROPERTY_WRITE counts here, so a characteristic that offers only
        // write-without-response is skipped as a success.
        final int properties = characteristic.getProperties();

        // See if we can write to this item, if not just continue
        if ((properties & BluetoothGattCharacteristic.PROPERTY_WRITE) == 0) {
            stepDone.complete(0);
            return;
        }

        // Write the value, then read to verify if requested
        writeCharacteristic(key, bytes, 0, new Completion() {
            @Override
            public void completion(int error) {
                if (error != 0) {
                    stepDone.complete(error);
                    return;
                }
                else if (!object.optBoolean("verify")) {
                    stepDone.complete(0);
                    return;
                }

                // Read back and compare against the written value
                readCharacteristic(key, 0, new Completion() {
                    @Override
                    public void completion(int error) {
                        if (error == 0) {
                            BluetoothGattCharacteristic chara = getCharacteristic(key);
                            // The read has just left the device's current value on the
                            // characteristic. Any difference from the bytes sent gives -13.
                            error = Arrays.equals(chara.getValue(), bytes) ? 0 : -13;
                        }
                        stepDone.complete(error);
                    }
                });            }
        });
    }

    /**
     * Unpausing starts the head. PendingOperation.start ignores the call if the head is already
     * running.
     */
    private synchronized void setQueuePaused(boolean paused) {
        queuePaused = paused;
        if (!paused && operationQueue.size() > 0) {
            operationQueue.get(0).start();
        }
    }

    /**
     * Queues one read for each descriptor of every cached characteristic while the queue is
     * paused, so the count is complete before any read starts. Failures are kept in lastError, and
     * the pending discover completion finishes when the last read reports; with no descriptors, it
     * finishes at once with 0.
     */
    private synchronized void discoverDescriptors() {
        setQueuePaused(true);

        pendingDescriptorCount = 0;
        List<BluetoothGattCharacteristic> characteristics = getCharacteristics();
        for (BluetoothGattCharacteristic characteristic : characteristics) {
            List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
            for (final BluetoothGattDescriptor descriptor : descriptors) {
                pendingDescriptorCount++;

                enqueue(new PendingOperation(gatt, String.format("discover-descriptor: %s", key(descriptor.getUuid())), descriptor, new Completion() {
                    @Override
                    public void completion(int error) {
                        synchronized (Peripheral.this) {
                            if (error != 0) {
                                lastError = error;
                            }

                            // The last read to answer reports lastError, which onDiscoverComplete
                            // had just set to 0 before this batch began.
                            if (--pendingDescriptorCount == 0) {
                                finishPendingWithStatus(lastError);
                            }
                        }
                    }
                }) {
                    @Override
                    public void safeRun() {
                        // A refused request completes the operation at once with ERROR_GATT_ERROR
                        // so the queue keeps moving. An accepted request completes in
                        // onDescriptorRead.
                        if (!gatt.readDescriptor((BluetoothGattDescriptor)value)) {
                            completeOperation(ERROR_GATT_ERROR);
                        }
                    }
                });
            }
        }

        setQueuePaused(false);

        if (pendingDescriptorCount == 0) {
            finishPendingWithStatus(0);
        }
    }

    private synchronized void onDiscoverComplete(int status) {
        // This runs as the discover operation's completion, with the raw status from
        // onServicesDiscovered. The converted code also resets lastError, to 0 on success.
        if ((lastError = gattStatusToError(status)) == 0) {
            // We just discovered, so ensure we find complete results
            characteristicCache = null;

            // Read descriptors too if requested
            if (discoverThenRead) {
                discoverDescriptors();
            }
            else {
                finishPendingWithStatus(0);
            }
        }
        else {
            finishPendingWithStatus(lastError);
        }
    }

    /**
     * Maps GATT_SUCCESS to 0 and any other status s to -100 - s; for example, 5 gives -105 and 143
     * gives -243, matching the ERROR_GATT_* values above.
     */
    private static int gattStatusToError(int status) {
        return (status != BluetoothGatt.GATT_SUCCESS) ? ERROR_GATT_ERROR - status : 0;
    }

    /**
     * Drops queued operations without calling their completions, and zeroes the batch counter. A
     * request already sent to the platform may still answer afterwards.
     */
    private synchronized void clearQueue() {
        operationQueue.clear();
        pendingDescriptorCount = 0;
    }

    private synchronized void finishPendingWithStatus(int status) {
        // Run and clear the pending completion with no data
        completePending(status, null);
    }

    /**
     * Picks a name in three steps: the built-in table, then the text of a user-description
     * descriptor that holds a value, then the full UUID string.
     */
    public static String description(BluetoothGattCharacteristic characteristic) {
        UUID uuid = characteristic.getUuid();
        String desc = characteristicNames.get(uuid);
        if (desc != null) {
            return desc;
        }
        else {
            for (BluetoothGattDescriptor descriptor : characteristic.getDescriptors()) {
                if (descriptor.getUuid().equals(userDescriptionUuid) && descriptor.getValue() != null) {
                    // The bytes are turned into text using the platform's default charset.
                    return new String(descriptor.getValue());
                }
            }
        }
        return uuid.toString();
    }

    /**
     * Finishes the head operation. Its timeout is cleared if it armed one, the first nonzero
     * status is kept in lastError, and the completion runs on the main loop with the status set;
     * then the next operation starts unless the queue is paused. Operations without a completion,
     * such as priority and mtu requests, still advance the queue.
     */
    private synchronized void completeOperation(int status) {
        if (operationQueue.size() > 0) {
            PendingOperation operation = operationQueue.remove(0);
            if (operation != null && operation.completion != null) {
                clearTimeout(operation.completion);
                final Completion completion = operation.completion;
                if (this.lastError == 0) this.lastError = status;

                // Report the result on the main loop
                MainLoop.run(completion.setError(status));
            }

            // Start the next operation in the queue, if any remain
            if (operationQueue.size() > 0 && !queuePaused) {
                operationQueue.get(0).start();
            }
        }
        else {
            // Reached when a callback arrives with nothing queued, for example after a timeout has
            // cleared the queue while a request was still in flight.
            Logger.warn(this, "no-operation: status=" + status + " " + Logger.stackTrace(new Throwable()));
        }
    }

    /**
     * Makes getCharacteristics rebuild its list from gatt.getServices on the next use.
     */
    public void clearCharacteristics() {
        characteristicCache = null;
    }

    public synchronized void connect(long timeout, Executor executor, Completion completion) {
        // A new attempt starts only from DISCONNECTED, the default case. From CONNECTED, a
        // priority request is queued and 0 is reported at once. During another transition, -10 is
        // reported without touching the pending slot.
        switch (connectionState) {
            case BluetoothAdapter.STATE_CONNECTED:
                // Allow reconnect to boost priority when already connected
                requestConnectionPriority();
                completion.setExecutor(executor).complete(0);
                break;
            case BluetoothAdapter.STATE_CONNECTING:
            case BluetoothAdapter.STATE_DISCONNECTING:
                // In these states, the attempt is already in-progress
                completion.setExecutor(executor).complete(-10);
                break;
            default: {
                callbackExecutor = executor;
                pendingCompletion = completion;
                // The timeout action disconnects the half-open link. onConnectionStateChange then
                // sees oldState CONNECTING and closes and resets; by then -6 has already been
                // reported.
                startTimeout("connect", timeout, completion, new Runnable() {
                    @Override
                    public void run() {
                        gatt.disconnect();
                    }
                });
                // The state is set before connectGatt so the callback finds CONNECTING as the old
                // state. autoConnect false asks for a direct connection attempt.
                connectionState = BluetoothAdapter.STATE_CONNECTING;
                gatt = device.connectGatt(context, false, gattCallback);
                break;
            }
        }
    }

    /**
     * One timeout covers the whole sequence. The inner steps get 0 so they arm none of their own,
     * and only the outer completion can clear it. Each step runs from the previous step's
     * completion, and the first error ends the chain.
     */
    public synchronized void connectDiscoverAndReadCharacteristics(final boolean full, final boolean force, final long timeout, final Executor executor, final Completion completion) {
        startTimeout("connectDiscoverAndReadCharacteristics", timeout, completion, null);

        connect(0, executor, new Completion() {
            @Override
            public void completion(int error) {
                if (error != 0) {
                    finish(completion, error, null);
                }
                else {
                    discoverAndReadCharacteristics(full, force, 0, new Completion() {
                        @Override
                        public void completion(int error) {
                            finish(completion, error, null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Only a connected or connecting device is disconnected. The completion waits in the pending
     * slot until onConnectionStateChange answers with oldState DISCONNECTING.
     */
    public synchronized void disconnect(Completion completion) {
        if (connectionState == BluetoothAdapter.STATE_CONNECTED || connectionState == BluetoothAdapter.STATE_CONNECTING) {
            pendingCompletion = completion;
            connectionState = BluetoothAdapter.STATE_DISCONNECTING;
            gatt.disconnect();
        }
    }

    /**
     * The disconnect result is dropped: after delayms, the completion gets 0 with the runnable as
     * data, whatever the disconnect reported.
     */
    public synchronized void disconnectAndWait(final long delayms, final Completion completion) {
        // Disconnect, then delay the completion by the given number of milliseconds
        disconnect(new Completion() {
            @Override
            public void completion(int error) {
                MainLoop.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        completion.complete(0, this);
                    }
                }, delayms);
            }
        });
    }

    /**
     * The pending slot is taken first, so every branch reports through it. It gets -99 when not
     * connected, 0 at once when services are already known and force is false, and otherwise the
     * result of a queued discoverServices call.
     */
    public synchronized void discover(boolean full, boolean force, long timeout, Completion completion) {
        pendingCompletion = completion;

        if (!isConnected()) {
            finishPendingWithStatus(ERROR_NOT_CONNECTED);
        }
        else if (gatt.getServices().size() == 0 || force) {
            // full decides whether descriptors are read after discovery. The priority request is
            // queued before the discover request, so it runs first.
            discoverThenRead = full;
            startTimeout("discover", timeout, completion, null);

            // Bump connection priority for faster operations
            requestConnectionPriority();

            enqueue(new PendingOperation(gatt, "discover", null, new Completion() {
                @Override
                public void completion(int error) {
                    onDiscoverComplete(error);
                }
            }) {
                @Override
                public void safeRun() {
                    synchronized (Peripheral.this) {
                        // Uses the handle that was captured in the operation when it was queued.
                        if (!gatt.discoverServices()) {
                            completeOperation(ERROR_GATT_ERROR);
                        }
                    }
                }
            });
        }
        else {
            finishPendingWithStatus(0);
        }
    }

    /**
     * Discovery and the read-all pass run one after the other, because both use the batch counter
     * and lastError. Keys are null, so every readable characteristic is read and
     * read-not-permitted results are ignored.
     */
    public synchronized void discoverAndReadCharacteristics(boolean full, boolean force, long timeout, final Completion completion) {
        startTimeout("discoverAndReadCharacteristics", timeout, completion, null);
        discover(full, force, 0, new Completion() {
            @Override
            public void completion(int error) {
                if (error != 0) {
                    finish(completion, error, null);
                }
                else {
                    // Read all readable characteristics
                    readCharacteristics(null, 0, new Completion() {
                        @Override
                        public void completion(int error) {
                            finish(completion, error, null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the placeholder "***" when there is no device.
     */
    public String getAddress() {
        return (device != null) ? device.getAddress() : "***";
    }

    /**
     * Reads the first byte as unsigned and then narrows it, so 200 returns -56. Returns 0 when the
     * key or the value is missing.
     */
    public byte getByteValue(String key) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(key);
        if (characteristic != null) {
            Integer value = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT8, 0);
            if (value != null) {
                return value.byteValue();
            }
        }
        return 0;
    }

    /**
     * Linear search over the cached list, comparing keys without regard to case. The first match
     * wins, so characteristics whose keys coincide cannot be told apart.
     */
    public BluetoothGattCharacteristic getCharacteristic(String key) {
        List<BluetoothGattCharacteristic> characteristics = getCharacteristics();
        for (BluetoothGattCharacteristic characteristic :  characteristics) {
            if (keyForCharacteristic(characteristic).equalsIgnoreCase(key)) {
                return characteristic;
            }
        }
        return null;
    }

    /**
     * Without a gatt, an empty list is returned and not cached, so a call after connecting still
     * builds the cache. The list returned is the cache itself.
     */
    public List<BluetoothGattCharacteristic> getCharacteristics() {
        if (characteristicCache == null) {
            if (gatt == null) return new ArrayList<BluetoothGattCharacteristic>();
            characteristicCache = new ArrayList<BluetoothGattCharacteristic>();
            for (BluetoothGattService service : gatt.getServices()) {
                List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                for (BluetoothGattCharacteristic characteristic : characteristics) {
                    characteristicCache.add(characteristic);
                }
            }
        }
        return characteristicCache;
    }

    /**
     * Returns "-" for a device without a name and "***" when there is no device.
     */
    public String getName() {
        return (device != null) ? (device.getName() != null ? device.getName() : "-") : "***";
    }

    /**
     * Compares the four-digit key of each service UUID without regard to case, reading
     * gatt.getServices directly rather than the cache.
     */
    public BluetoothGattService getService(String key) {
        for (BluetoothGattService service : gatt.getServices()) {
            if (key(service.getUuid()).equalsIgnoreCase(key)) {
                return service;
            }
        }
        return null;
    }

    /**
     * Reads a two-byte unsigned value at offset 0 and then narrows it, so 40000 returns -25536.
     * Returns 0 when the key or the value is missing.
     */
    public short getShortValue(String key) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(key);
        if (characteristic != null) {
            Integer value = characteristic.getIntValue(BluetoothGattCharacteristic.FORMAT_UINT16, 0);
            if (value != null) {
                return value.shortValue();
            }
        }
        return 0;
    }

    /**
     * Returns the value last stored on the characteristic by a read or write, or null for an
     * unknown key.
     */
    public byte[] getValue(String key) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(key);
        if (characteristic != null) {
            return characteristic.getValue();
        }
        return null;
    }

    public boolean isConnected() {
        return connectionState == BluetoothAdapter.STATE_CONNECTED;
    }

    public boolean isConnecting() {
        return connectionState == BluetoothAdapter.STATE_CONNECTING;
    }

    public boolean isDisconnected() {
        return connectionState == BluetoothAdapter.STATE_DISCONNECTED;
    }

    /**
     * Takes characters 4 to 7 of the UUID string; for example,
     * 00002a29-0000-1000-8000-00805f9b34fb gives "2a29". Only those four digits are kept for any
     * UUID.
     */
    public String key(UUID uuid) {
        return uuid.toString().substring(4, 8);
    }

    /**
     * Builds "service.characteristic" from the two short keys; for example, service 0000abcd-...
     * and characteristic 00001234-... give "abcd.1234".
     */
    public String keyForCharacteristic(BluetoothGattCharacteristic characteristic) {
        return String.format("%s.%s", key(characteristic.getService().getUuid()), key(characteristic.getUuid()));
    }

    /**
     * Not being connected, or a characteristic that is not readable, is reported at once through
     * finish, with the characteristic as data. Otherwise a priority request and then the read are
     * queued, and the result arrives from onCharacteristicRead through completeOperation.
     */
    public synchronized void readCharacteristic(BluetoothGattCharacteristic characteristic, long timeout, final Completion completion) {
        if (!isConnected()) {
            finish(completion, ERROR_NOT_CONNECTED, characteristic);
        }
        else if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
            // Bump connection priority for faster operations
            requestConnectionPriority();

            String operation = String.format("read-%s", keyForCharacteristic(characteristic));
            startTimeout(operation, timeout, completion, null);
            enqueue(new PendingOperation(gatt, operation, characteristic, completion) {
                @Override
                public void safeRun() {
                    if (!gatt.readCharacteristic((BluetoothGattCharacteristic)value)) {
                        completeOperation(ERROR_GATT_ERROR);
                    }
                }
            });
        }
        else {
            finish(completion, ERROR_GATT_READ_NOT_PERMITTED, characteristic);
        }
    }

    /**
     * An unknown key reports -2 when connected and -99 otherwise.
     */
    public synchronized void readCharacteristic(String key, long timeout, Completion completion) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(key);
        if (characteristic != null) {
            readCharacteristic(characteristic, timeout, completion);
        }
        else {
            finish(completion, isConnected() ? -2 : ERROR_NOT_CONNECTED, null);
        }
    }

    /**
     * Queues a read for each readable characteristic, filtered to the given keys if any. The queue
     * stays paused so the counter covers the whole batch before the first read runs. lastError and
     * the counter are reset here, so this must not overlap descriptor discovery or another batch.
     */
    public synchronized void readCharacteristics(final String[] keys, long timeout, final Completion completion) {
        setQueuePaused(true);

        startTimeout("read-*", timeout, completion, null);
        lastError = 0;
        pendingDescriptorCount = 0;

        List<BluetoothGattCharacteristic> characteristics = getCharacteristics();
        for (final BluetoothGattCharacteristic characteristic : characteristics) {
            boolean readable = true;
            if (keys != null) {
                readable = false;
                String key = keyForCharacteristic(characteristic);
                for (String requestedKey : keys) {
                    if (requestedKey.equalsIgnoreCase(key)) {
                        readable = true;
                        break;
                    }
                }
            }

            if (readable && (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) != 0) {
                pendingDescriptorCount++;
                readCharacteristic(characteristic, 0, new Completion() {
                    @Override
                    public void completion(int error) {
                        synchronized (Peripheral.this) {
                            // If we didn't specify keys ("read all") we should ignore read-not-permitted
                            if (error == ERROR_GATT_READ_NOT_PERMITTED && keys == null) {
                                error = 0;
                                // completeOperation may already have stored this status in
                                // lastError before this callback runs, so it is cleared there too.
                                if (lastError == ERROR_GATT_READ_NOT_PERMITTED) lastError = 0;
                            }

                            if (error != 0) {
                                lastError = error;
                            }

                            // The last read to answer reports the batch, with 0 or the most recent
                            // nonzero error recorded.
                            if (--pendingDescriptorCount == 0) {
                                finish(completion, lastError, null);
                            }
                        }
                    }
                });
            }
        }

        setQueuePaused(false);

        // Nothing matched or was readable, so the completion finishes at once with 0, or with
        // ERROR_NOT_CONNECTED before any connection.
        if (pendingDescriptorCount == 0) {
            clearTimeout(completion);
            finish(completion, isConnected() ? 0 : ERROR_NOT_CONNECTED, null);
        }
    }

    /**
     * No platform callback ends this operation, so it completes itself. It completes at once when
     * the same priority was requested within priorityCooldownMs, with -10 when the request is
     * refused, and otherwise priorityDelayMs after sending. For example, with a 5000 ms cooldown,
     * a repeat 1200 ms later with an unchanged priority is skipped.
     */
    public synchronized void requestConnectionPriority() {
        enqueue(new PendingOperation(gatt, "connect-priority", null, null) {
            @Override
            public void safeRun() {
                synchronized (Peripheral.this) {
                    // Skip the request if priority hasn't changed and cooldown hasn't elapsed
                    long timeSinceLastRequest = System.currentTimeMillis() - lastPriorityRequestTime;
                    if (connectionPriority == lastRequestedPriority && timeSinceLastRequest <= priorityCooldownMs) {
                        // Complete immediately, skipping the actual request
                        completeOperation(0);
                    } else {
                        // Track this request
                        lastRequestedPriority = connectionPriority;
                        lastPriorityRequestTime = System.currentTimeMillis();

                        // Perform the actual request
                        if (!gatt.requestConnectionPriority(connectionPriority)) {
                            Logger.warn(this, "requestConnectionPriority - busy");
                            // Reset tracking since request failed
                            lastRequestedPriority = -1;
                            lastPriorityRequestTime = 0;
                            completeOperation(-10);
                        } else {
                            // Complete after the configured delay
                            MainLoop.getHandler().postDelayed(new SafeRunnable() {
                                @Override
                                protected void safeRun() {
                                    completeOperation(0);
                                }
                            }, priorityDelayMs);
                        }
                    }
                }
            }
        });
    }

    /**
     * Queued without a completion, so the caller is not told the result. onMtuChanged ends the
     * operation and lets the queue move on.
     */
    public synchronized void requestMtu(final int mtu) {
        enqueue(new PendingOperation(gatt, String.format("request-mtu: %d", mtu), null, null) {
            @Override
            public void safeRun() {
                if (!gatt.requestMtu(mtu)) {
                    completeOperation(ERROR_GATT_ERROR);
                }
            }
        });
    }

    /**
     * Queues one operation that sets local notification and then writes the enable or disable
     * value to the characteristic's 2902 descriptor. The operation ends in onDescriptorWrite, or
     * at once when there is no such descriptor or a call is refused. Only on success is completion
     * registered or removed for incoming values; onDone gets the result either way.
     */
    public void setCharacteristicNotification(final BluetoothGattCharacteristic characteristic, final boolean enabled, final Completion completion, final Completion onDone) {
        enqueue(new PendingOperation(gatt, "set-notification", characteristic, new Completion() {
            @Override
            public void completion(int error) {
                if (error == 0) {
                    updateNotificationCompletion(characteristic, enabled, completion);
                }

                if (onDone != null) {
                    onDone.complete(error);
                }
            }
        }) {
            @Override
            public void safeRun() {
                if (gatt.setCharacteristicNotification(characteristic, enabled)) {
                    BluetoothGattDescriptor client = characteristic.getDescriptor(BTUUID("2902"));
                    if (client == null) {
                        // No descriptor, no steps needed
                        completeOperation(0);
                        return;
                    }

                    client.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    if (gatt.writeDescriptor(client)) {
                        // Success will be reported via onDescriptorWrite
                        return;
                    }
                }

                // Error setting characteristic or writing descriptor, report failure
                completeOperation(ERROR_GATT_ERROR);
            }
        });
    }

    /**
     * An unknown key sends -2 to onDone when connected and -99 otherwise.
     */
    public void setCharacteristicNotification(String key, final boolean enabled, final Completion completion, final Completion onDone) {
        final BluetoothGattCharacteristic characteristic = getCharacteristic(key);
        if (characteristic != null) {
            setCharacteristicNotification(characteristic, enabled, completion, onDone);
        }
        else {
            finish(onDone, isConnected() ? -2 : ERROR_NOT_CONNECTED, null);
        }
    }

    /**
     * Takes effect on the next queued priority request. If the new priority differs from
     * lastRequestedPriority, that request is sent even within the cooldown.
     */
    public synchronized void setConnectionPriority(int priority) {
        this.connectionPriority = priority;
    }

    /**
     * Also sets the cooldown and the delay before a sent priority request counts as done.
     */
    public synchronized void setConnectionPriority(int priority, long cooldownMs, long delayMs) {
        this.connectionPriority = priority;
        this.priorityCooldownMs = cooldownMs;
        this.priorityDelayMs = delayMs;
    }

    /**
     * Accepts either write property and reports ERROR_GATT_WRITE_NOT_PERMITTED at once when
     * neither is set. A null completion selects write-without-response; otherwise the default
     * write type, which expects a response, is used.
     */
    public synchronized void writeCharacteristic(final BluetoothGattCharacteristic characteristic, final byte[] value, long timeout, final Completion completion) {
        if ((characteristic.getProperties() & (BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_WRITE)) != 0) {
            characteristic.setWriteType(completion != null ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT : BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
            // The value is stored on the characteristic when the operation runs, just before
            // writeCharacteristic(characteristic) sends it.

            // Bump connection priority for faster operations
            requestConnectionPriority();

            String operation = String.format("write-%s", keyForCharacteristic(characteristic));
            startTimeout(operation, timeout, completion, null);
            enqueue(new PendingOperation(gatt, operation, characteristic, completion) {
                @Override
                public void safeRun() {
                    characteristic.setValue(value);
                    if (!gatt.writeCharacteristic(characteristic)) {
                        completeOperation(ERROR_GATT_ERROR);
                    }
                }
            });
        }
        else {
            finish(completion, ERROR_GATT_WRITE_NOT_PERMITTED, characteristic);
        }
    }

    /**
     * An unknown key reports -2 when connected and -99 otherwise.
     */
    public synchronized void writeCharacteristic(String key, byte[] value, long timeout, Completion completion) {
        BluetoothGattCharacteristic characteristic = getCharacteristic(key);
        if (characteristic != null) {
            writeCharacteristic(characteristic, value, timeout, completion);
        }
        else {
            finish(completion, isConnected() ? -2 : ERROR_NOT_CONNECTED, null);
        }
    }

    /**
     * With the queue paused, writeNext queues only the first entry's operations; later entries are
     * queued from each step's completion. The same completion receives progress and, through
     * finish, the final result. An empty list finishes with 0.
     */
    public synchronized void writeCharacteristics(final List<JSONObject> writes, long timeout, final Completion completion) {
        if (writes.size() > 0) {
            setQueuePaused(true);

            startTimeout("write-*", timeout, completion, null);
            writeNext(writes, 0, completion, new Completion() {
                @Override
                public void completion(int error) {
                    finish(completion, error, null);
                }
            });

            setQueuePaused(false);
        }
        else {
            finish(completion, 0, null);
        }
    }

    /**
     * A queued GATT request. Subclasses override safeRun to make the platform call, and the
     * queue's owner calls start when the request reaches the head.
     */
    static class PendingOperation extends SafeRunnable {
        /**
         * Copied in at queue time. The safeRun bodies of anonymous subclasses resolve gatt to this
         * inherited field, not to the outer one.
         */
        public BluetoothGatt gatt;
        public String name;
        /**
         * Target object for safeRun, such as a characteristic or descriptor.
         */
        public Object value;
        /**
         * Run by completeOperation with the status. It may be null, in which case the result is
         * dropped.
         */
        public Completion completion;

        public boolean started;
        
        public PendingOperation(BluetoothGatt gatt, String name, Object value, Completion completion) {
            this.gatt = gatt;
            this.name = name;
            this.value = value;
            this.completion = completion;

            this.started = false;
        }
        
        /**
         * The started flag makes repeated starts of the head harmless; the operation goes to
         * MainLoop.run only the first time.
         */
        synchronized public void start() {
            if (!started) {
                started = true;
                MainLoop.run(this);
            }
        }

        @Override
        protected void safeRun() {
        }
    }
}
