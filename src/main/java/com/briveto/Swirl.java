package com.briveto;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.JobIntentService;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

/**
 * The Swirl class is the main interface to the entire Swirl sdk. It acts as the
 * entry point for Android applications using Swirl.
 */

@SuppressWarnings("unused")
public class Swirl
{

    /**
     * Managers created by getInstance(Context). Each class needs a zero-argument constructor
     * because registerListeners calls newInstance; a class that fails is logged and skipped.
     */
    private static final Class[] DEFAULT_MANAGERS = new Class[] {
            RegionManager.class, BeaconManager.class, WifiManager.class, VisitManager.class, BeaconScanner.class
    };

    private static Swirl instance = null;

    public static boolean checkApiVersions()
    {
        // Below API 21, getInstance(Context, ...) returns null and no instance is ever created.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    }

    public static class ForegroundEvent {}

    public static class BackgroundEvent {}

    /**
     * Fired when initialization of the sdk is complete.
     */

    public static class StartedEvent {}

    /**
     * Fired when the sdk reports an error.
     */

    public static class ErrorEvent
    {
        int code;

        public ErrorEvent(int code) {
            this.code = code;
        }
    }

    /**
     * Fired when the sdk changes any of its internal statuses.
     */

    public static class StatusChangedEvent
    {
        int status;

        public StatusChangedEvent(int status) {
            this.status = status;
        }
    }

    /**
     * Forwards each broadcast intent onto the bus of the shared instance, creating that instance
     * on first use. Anything thrown is logged so it does not escape onReceive.
     */
    public static class Receiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            try {
                // getInstance(context) returns null below API 21, so the post is skipped there.
                if (getInstance(context) != null)
                {
                    getInstance(context).post(intent);
                }
            }
            catch (Throwable e) {
                Logger.debug(this, Logger.getStackTrace(e));
            }
        }
    }

    public static class DeviceChanged extends Receiver {}

    public static class LocationChanged extends Receiver {}

    /**
     * Status bit-flags returned by getStatus to determine the current sdk
     * status; register a status change listener for notifications.
     */

    /** The sdk has no active services */ public static final int STATUS_NONE       = 0;
    /** The sdk is active and managing resources */ public static final int STATUS_RUNNING    = 1;
    /** A pending operation is in process */ public static final int STATUS_PENDING    = 2;
    /** An initialization error occurred */ public static final int STATUS_ERROR      = 4;
    /** The application needs location permission to continue. */ public static final int STATUS_LOCATION   = 8;
    /** The application needs bluetooth enabled to continue. */ public static final int STATUS_BLUETOOTH  = 16;
    /** The sdk is in an off-network state */ public static final int STATUS_NETWORK    = 32;
    /** The application doesn't have notification capability. */ public static final int STATUS_NOTIFICATIONS = 64;

    /**
     * These bits live in the status field and change only through updateStatus.
     */
    public static final int STATUS_SWIRL_MASK  = STATUS_RUNNING | STATUS_PENDING | STATUS_ERROR;
    /**
     * These bits are cleared and recomputed from device state on every getStatus and updateStatus
     * call.
     */
    public static final int STATUS_DEVICE_MASK = STATUS_LOCATION | STATUS_BLUETOOTH | STATUS_NETWORK | STATUS_NOTIFICATIONS;

    private Context context = null;
    private EventBus bus;
    private int status = STATUS_NONE;
    private int error = 0;

    private ArrayList<Manager> managers;
    private ScheduledExecutorService executor;

    //#####################################################################
    //#region Lifecycle
    //#####################################################################
    /**
     * Returns the shared Swirl instance, or null if it has not been created.
     * @return The shared Swirl instance.
     */

    public static synchronized Swirl getInstance() {
        return instance;
    }

    /**
     * Returns a shared Swirl instance. Returns null if the application does
     * not have the required API level. The first call initializes the Swirl
     * system; subsequent calls return the initialized instance.
     * @param context the application or Activity context.
     * @return The shared Swirl instance.
     */

    public static synchronized Swirl getInstance(Context context) {
        return getInstance(context, DEFAULT_MANAGERS);
    }

    /**
     * Returns a shared Swirl instance. Returns null if the application does
     * not have the required API level. The first call initializes the Swirl
     * system; subsequent calls return the initialized instance.
     * @param managerClasses One or more manager classes to use in the Swirl system.
     *                       Constructors of the specified classes must take zero arguments.
     * @return The shared Swirl instance.
     */

    public static synchronized Swirl getInstance(Context context, Class[] managerClasses) {
        if (checkApiVersions()) {
            // Only the first call's context and managerClasses take effect; later calls return the
            // existing instance and ignore both arguments.
            return instance != null ? instance : (instance = new Swirl(context, managerClasses));
        }
        else {
            return null;
        }
    }

    public synchronized Swirl addListener(Object listener)
    {
        // Managers get the shared response executor, which addListener(Object, Executor) needs in
        // order to init and track them. Any other listener is registered with a null executor.
        if (listener instanceof Manager) {
            addListener(listener, executor);
        }
        else {
            addListener(listener, null);
            new StringBuilder().append("added ").append(listener).append(" on main thread");
        }
        return this;
    }

    public Swirl post(Object object)
    {
        // A null object is ignored.
        if (object != null) {
            bus.post(AppInfo.wrap(object, object));
        }
        return this;
    }

    public synchronized Swirl removeListener(Object listener)
    {
        if (listener != null) {
            bus.removeListener(listener);
            if (listener instanceof Manager) {
                // The manager is only dropped from the list here; it is not stopped.
                managers.remove(listener);
            }
        }
        return this;
    }

    public synchronized Object findListener(Class listenerClass)
    {
        return bus.findListener(listenerClass);
    }

    /**
     * Returns the current composite error code.
     * @return the current composite error code.
     */

    public int getError()
    {
        return error;
    }

    /**
     * Returns the most recent location update, if any.
     * @return the most recent location update, if any.
     */

    public android.location.Location getLocation()
    {
        return AppInfo.getLocation();
    }

    /**
     * Returns a composite indication of sdk and required device resource
     * availability.
     * @return a composite indication of sdk and required device resource
     *         availability.
     * @see Swirl
     */

    public synchronized int getStatus()
    {
        // This getter writes the field: sdk bits carry over, device bits are rebuilt from current
        // device state.
        status &= ~STATUS_DEVICE_MASK;
        // Each device query sets its flag only when it returns 0x03.
        if (AppInfo.getLocationPermission() == 0x03) {
            status |= STATUS_LOCATION;
        }
        if (AppInfo.getBluetoothState() == 0x03) {
            status |= STATUS_BLUETOOTH;
        }
        if (!Utils.areNotificationsEnabled(context)) {
            status |= STATUS_NOTIFICATIONS;
        }
        if (AppInfo.getNetworkState() == 0x03) {
            status |= STATUS_NETWORK;
        }
        return status;
    }

    /**
     * Returns an application-defined JSONObject payload for the current Swirl user.
     * @return an application-defined JSONObject payload for the current Swirl user.
     */

    public JSONObject getUserInfo()
    {
        return API.getInstance().getUserInfo();
    }

    /**
     * Returns the current Swirl user key.
     * @return the current Swirl user key.
     */

    public String getUserKey()
    {
        return API.getInstance().getUserKey();
    }

    /**
     * Returns the SDK version.
     * @return the SDK version.
     */

    public String getVersion() {
        return "3.7";
    }

    /**
     * Sets the background mode.
     * @param backgroundMode the background mode to set.
     *
     * @see Swirl
     */

    public Swirl setBackgroundMode(boolean backgroundMode)
    {
        Settings.setBackgroundMode(backgroundMode);
        return this;
    }

    /**
     * Modifies sdk default options.
     * @param options the bundle of options to modify.
     *
     * @see Swirl
     */

    public Swirl setOptions(Bundle options)
    {
        if (options != null) {
            Settings.putAll(options);
        }
        return this;
    }

    /**
     * Sets an application-specific user payload.
     * @param userInfo the JSONObject to set as the user info.
     *
     * @see Swirl
     */

    public void setUserInfo(JSONObject userInfo)
    {
        API.getInstance().setUserInfo(userInfo);
    }

    /**
     * Initiate an async scan/reporting session. Results will be provided
     * by listener callbacks for each type of data registered with
     * Swirl.
     *
     * @see Swirl
     */

    public Swirl start(Bundle options)
    {
        // Does nothing while already running or pending, so a second call during startup is
        // ignored.
        if ((getStatus() & (Swirl.STATUS_RUNNING | Swirl.STATUS_PENDING)) == 0)
        {
            // Clearing STATUS_ERROR while setting PENDING lets start be retried after a failed
            // attempt.
            updateStatus(STATUS_PENDING, STATUS_ERROR);

            API.getInstance().start(options, new API.Completion()
            {
                @Override
                public void completion(int error)
                {
                    // A nonzero error skips the service and managers and leaves STATUS_ERROR set,
                    // which makes updateStatus also post an ErrorEvent.
                    if ((Swirl.this.error = error) == 0)
                    {
                        Service.start(context);
                        for (Manager listener : managers)
                        {
                            listener.start();
                        }
                        updateStatus(STATUS_RUNNING, STATUS_PENDING);
                        bus.post(new StartedEvent());
                    }
                    else
                    {
                        updateStatus(STATUS_ERROR, STATUS_PENDING);
                    }
                    // Runs on both the success and the error path.
                    bus.resume();
                }
            });
        }

        return this;
    }

    /**
     * Terminate a reporting session.
     *
     * @see Swirl
     */

    public Swirl stop()
    {
        // Waits for an in-flight start to settle so the RUNNING check sees its outcome. Polls
        // every 10 ms with no timeout, blocking the caller.
        awaitPending();
        // Runs even when the sdk is not running.
        API.getInstance().flush(true);

        if (hasStatus(STATUS_RUNNING))
        {
            updateStatus(STATUS_PENDING, Swirl.STATUS_NONE);
            // Teardown is queued on the manager executor, so it runs after manager work already
            // queued there. The second awaitPending blocks until it clears PENDING.
            executor.execute(new Completion()
            {
                @Override
                public void completion()
                {
                    AppInfo.stopLocationUpdates();
                    for (Manager listener : managers)
                    {
                        listener.stop();
                    }
                    Service.stop(context);
                    // Clears running, pending and error together and resets the stored error code.
                    Swirl.this.updateStatus(Swirl.STATUS_NONE, STATUS_SWIRL_MASK);
                    Swirl.this.error = 0;
                }
            });
            awaitPending();
        }

        return this;
    }

    /** Logs a stream_now event with the given payload and flushes. */
    public Swirl streamMessage(JSONObject eventInfo)
    {
        // A null payload logs nothing and skips the flush.
        if (eventInfo != null)
        {
            API.getInstance().logEvent("stream_now", eventInfo.toString());
            API.getInstance().flush(false);
        }
        return this;
    }

    /**
     * Logs an application-defined event.
     * @param eventName the event name to log.
     * @param eventInfo the eventInfo content string data.
     *
     * @see Swirl
     */

    public Swirl logEvent(String eventName, String eventInfo)
    {
        API.getInstance().logEvent(eventName, eventInfo);
        return this;
    }

    public void permissionsChanged()
    {
        // When use_location is on (default true), location updates are re-requested with the
        // current settings. Defaults are a 1 minute interval, a distance of 50 and GPS off.
        // Listeners are notified either way.
        if (Settings.getBoolean("use_location", true)) {
            AppInfo.requestLocationUpdates(Swirl.LocationChanged.class,
                    Settings.getLong("location_time_min", Utils.minutesToMillis(1)),
                    Settings.getFloat("location_distance_min", 50), Settings.getBoolean("location_allow_gps", false));
        }
        bus.post(new AppInfo.PermissionsChange());
    }

    /**
     * Stops the sdk if it is running and resets the API state.
     *
     * @see Swirl
     */

    public Swirl reset()
    {
        // stop runs only when running; the API reset always runs.
        if (hasStatus(STATUS_RUNNING)) {
            stop();
        }
        API.getInstance().reset();
        return this;
    }

    //#####################################################################
    //#endregion Lifecycle
    //#####################################################################
    //#region Background service
    //#####################################################################

    public static class Service extends JobIntentService
    {
        /**
         * One job that loops, sleeping 10 s at a time, until stop clears running. The loop holds
         * the job open for as long as the sdk runs.
         */
        public static Service service;
        private static volatile boolean running;
        private static int jobId = 1398231628;

    //#####################################################################
    //#region static methods
    //#####################################################################

        public static void start(Context context)
        {
            Logger.info(Service.class, "Service start");
            // Set before enqueueing; if it were still false, onHandleWork would return at once.
            running = true;
            // The job id comes from the background_job_id setting, falling back to the built-in
            // value.
            enqueueWork(context, Service.class, Settings.getInt("background_job_id", jobId), new Intent(context, Service.class));
        }

        public static void stop(Context context)
        {
            Logger.info(Service.class, "Service stop");
            // Only clears the flag; the work loop sees it after its current 10 s sleep ends.
            running = false;
        }

    //#####################################################################
    //#endregion static methods
    //#####################################################################
    //#region instance methods
    //#####################################################################
        @Override
        public void onCreate()
        {
            super.onCreate();
        }

        @Override
        public void onDestroy()
        {
            super.onDestroy();
        }

        @Override
        public void onHandleWork(Intent intent)
        {
            System.currentTimeMillis();
            while (running)
            {
                try {
                    Thread.sleep(10000);
                }
                catch (InterruptedException e) {
                    Logger.debug(this, "Service onHandleWork - interrupted");
                }
            }
        }

        @Override
        public boolean onStopCurrentWork()
        {
            return super.onStopCurrentWork();
        }

    //#####################################################################
    //#endregion instance methods
    //#####################################################################
    }

    //#endregion Background service

    //#####################################################################
    //#region internal
    //#####################################################################
    private Swirl(Context context, Class[] managerClasses)
    {
        // Keeps the application context so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
        this.managers = new ArrayList<Manager>();

        bus = new EventBus();

        AppInfo.init(this.context);

        // The cast requires the API response executor to be a ScheduledExecutorService, the type
        // managers need for init.
        executor = (ScheduledExecutorService)API.getInstance(this.context).getResponseExecutor();

        // The instance subscribes itself, for onLocationChange, on the same executor as the
        // managers.
        bus.addListener(this, executor);

        // Managers are registered after bus and executor exist, because addListener uses both.
        registerListeners(managerClasses);

        // Passes 1 when created from an Activity and 0 otherwise. The background timeout defaults
        // to 3 minutes.
        BackgroundTracker.start(context, context instanceof Activity ? 1 : 0,
                Settings.getLong("background_timeout", Utils.minutesToMillis(3)), new BackgroundTracker.Listener()
        {
            @Override
            public void onForeground()
            {
                Swirl.this.setBackgroundMode(false);
                bus.post(new ForegroundEvent());
                String.format("onForeground: %d secs remain", BackgroundTracker.getRemainingMillis() / 1000);
            }

            @Override
            public void onBackground()
            {
                String.format("onBackground: %d secs remain", BackgroundTracker.getRemainingMillis() / 1000);
                Swirl.this.setBackgroundMode(true);
                bus.post(new BackgroundEvent());
            }

            @Override
            public void onBackgroundTimeExpired()
            {
                String.format("onBackgroundTimeExpired: %d secs", BackgroundTracker.getRemainingMillis()/1000);

                // Terminate the background service since background time has expired.
                Service.stop(Swirl.this.context);
            }
        });

        Logger.info(this, String.format("Device: %s; %s; %s; %s",
                AppInfo.getManufacturer(), AppInfo.getModel(), AppInfo.getOsVersion(), AppInfo.getPackageName()));
    }

    private synchronized void registerListeners(Class[] managerClasses)
    {
        // A class that cannot be instantiated is logged and skipped; the remaining classes still
        // register.
        for (Class managerClass: managerClasses)
        {
            try {
                Object manager = managerClass.newInstance();
                addListener(manager, executor);
            }
            catch (Throwable error) {
                Logger.warning(this, Logger.getStackTrace(error));
            }
        }
    }

    public synchronized Swirl addListener(Object listener, Executor executor)
    {
        if (listener != null) {
            bus.addListener(listener, executor);

            // A manager is initialized and tracked only once, and only with a
            // ScheduledExecutorService. Otherwise it stays a plain bus listener. A repeat add
            // still reaches bus.addListener.
            if (listener instanceof Manager && executor instanceof ScheduledExecutorService && !managers.contains(listener))
            {
                ((Manager) listener).init(context, bus, (ScheduledExecutorService) executor);
                managers.add((Manager) listener);

                // Start the newly added listener if the sdk is currently running.
                if (hasStatus(STATUS_RUNNING))
                {
                    // A manager added while the sdk runs is started on its executor instead of
                    // waiting for the next start.
                    executor.execute(new Completion()
                    {
                        @Override
                        public void completion()
                        {
                            ((Manager) listener).start();
                        }
                    });
                }
            }
        }
        else {
            Logger.warning(this, "ignoring null listener");
        }
        return this;
    }

    private boolean hasStatus(final int flags) {
        // True when any of the given flags is set; going through getStatus refreshes the device
        // bits first.
        return (flags & getStatus()) != 0;
    }

    /*
     * Blocks on the current thread waiting for sdk status to lose
     * STATUS_PENDING.
     */

    private void awaitPending() {
        while (hasStatus(STATUS_PENDING)) {
            Utils.sleep(10);
        }
    }

    private synchronized void updateStatus(int addFlags, int removeFlags)
    {
        // Example: status 9 (RUNNING|LOCATION) with updateStatus(PENDING, NONE) strips device bits
        // to 1 and adds 2 to get 3. The device bits are then rebuilt below.
        int newStatus = ((~(removeFlags | STATUS_DEVICE_MASK) & status) | addFlags);

        if (AppInfo.getLocationPermission() == 0x03) {
            newStatus |= STATUS_LOCATION;
        }
        if (AppInfo.getBluetoothState() == 0x03) {
            newStatus |= STATUS_BLUETOOTH;
        }
        if (!Utils.areNotificationsEnabled(context)) {
            newStatus |= STATUS_NOTIFICATIONS;
        }
        if (AppInfo.getNetworkState() == 0x03) {
            newStatus |= STATUS_NETWORK;
        }

        // Events go out only on a real change. ErrorEvent accompanies a change while STATUS_ERROR
        // is set and a nonzero error code is stored.
        if (newStatus != status)
        {
            status = newStatus;
            bus.post(new StatusChangedEvent(status));

            if ((status & STATUS_ERROR) != 0 && error != 0) {
                bus.post(new ErrorEvent(error));
            }
        }
    }

    //#####################################################################
    //#endregion internal
    //#####################################################################
    //#region app info update
    //#####################################################################
    @EventBus.Subscribe
    public void onLocationChange(AppInfo.LocationUpdate event)
    {
        int maxHistory = Settings.getInt("location_history_max", 0);
        // History is off unless location_history_max is positive (default 0). Newest entry goes
        // first and the oldest are dropped. Example: max 3 with 3 stored gives 4 after the add,
        // trimmed back to 3.
        if (maxHistory > 0) {
            ArrayList locationHistory = Settings.getArrayList("location_history");
            locationHistory.add(0, AppInfo.createLocationEntry(event.location, event.time, event.accuracy));
            while (locationHistory.size() > maxHistory) {
                locationHistory.remove(locationHistory.size()-1);
            }
            Settings.putArrayList("location_history", locationHistory);
            Settings.commit();
        }

        // Runs on every location update, whether or not history is kept.
        API.getInstance().processDeferred();

        // Background time is extended only when location_extends_background is on (default false).
        if (Settings.getBoolean("location_extends_background", false)) {
            BackgroundTracker.extend();
        }
    }
    //#####################################################################
    //#endregion app info update
    //#####################################################################
}
