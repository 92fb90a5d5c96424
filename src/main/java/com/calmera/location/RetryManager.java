/*
 * Schedules escalating one-shot retries of a service through AlarmManager and keeps its progress
 * in the preferences from AppConstants.getKeyRingPreferences, keyed by service class name.
 * scheduleRetry picks the next interval and sets an alarm unless one is already pending. The alarm
 * fires RetryAlarmReceiver, which cancels its own PendingIntent and starts the service wakefully
 * with EXTRA_RETRY_ATTEMPT set. reset cancels the alarm and sends the interval back to the start.
 */
package com.calmera.location;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.legacy.content.WakefulBroadcastReceiver;

import com.calmera.utilities.AppConstants;

import java.util.List;

public class RetryManager {
    public final static String EXTRA_RETRY_ATTEMPT = "RETRY_ATTEMPT";
    private final static String EXTRA_REQUEST_CODE = "REQUEST_CODE";
    private final static String EXTRA_SERVICE_CLASS = "SERVICE_CLASS";

    private final Context mContext;
    private final RetryInterval mRetryInterval;
    private final Class<?> mServiceClass;
    private final int mRequestCode;

    /**
     * Progress is stored as the last interval used, not as an index into the list.
     */
    private class RetryInterval {
        private final List<Integer> mIntervals;
        private final String mLastIntervalKey;

        RetryInterval(List<Integer> intervals, String id) {
            mIntervals = intervals;
            mLastIntervalKey = String.format("LastRetryInterval.%s", id);
        }

        /**
         * Returns the first interval greater than the stored one and saves it. With 5 min, 1 h, 12
         * h and 1 day and nothing stored, successive calls yield 300000, 3600000, 43200000 and
         * 86400000, then 0 once the list is used up. Escalation relies on the list being in
         * ascending order.
         */
        int getNext() {
            int last = AppConstants.getKeyRingPreferences(mContext).getInt(mLastIntervalKey, 0);

            for (int i : mIntervals) {
                if (i > last) {
                    AppConstants.getKeyRingPreferences(mContext).edit()
                            .putInt(mLastIntervalKey, i).apply();

                    return i;
                }
            }

            return 0;
        }

        void reset() {
            AppConstants.getKeyRingPreferences(mContext).edit()
                    .putInt(mLastIntervalKey, 0).apply();
        }
    }

    public static class RetryAlarmReceiver extends WakefulBroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The service class and request code come from the extras written by getPendingIntent.
            Class<?> serviceClass = (Class<?>) intent.getSerializableExtra(EXTRA_SERVICE_CLASS);
            int requestCode = intent.getIntExtra(EXTRA_REQUEST_CODE, 0);

            // Cancelling first makes isAlarmPending false again, so the started service can
            // schedule its next retry.
            cancelPendingIntent(context, serviceClass, requestCode);

            String msg = String.format("RetryManager starting %s", serviceClass.getName());
            AppConstants.log(msg, context);

            Intent serviceIntent = new Intent(context, serviceClass);
            serviceIntent.putExtra(EXTRA_RETRY_ATTEMPT, true);

            // startWakefulService holds a wake lock until the service calls completeWakefulIntent
            // with this intent.
            startWakefulService(context, serviceIntent);
        }
    }

    public RetryManager(Context context, List<Integer> retryIntervals, Class<?> serviceClass, int requestCode) {
        mContext = context;
        mRetryInterval = new RetryInterval(retryIntervals, serviceClass.getName());
        mServiceClass = serviceClass;
        mRequestCode = requestCode;
    }

    void scheduleRetry() {
        // If an alarm is already pending for this service and request code, it is left as is and
        // the stored interval does not advance.
        if (!isAlarmPending()) {
            int next = mRetryInterval.getNext();
            if (next > 0) {
                String msg = String.format("RetryManager scheduling retry in %d seconds for %s", next / 1000,
                                mServiceClass.getName());
                AppConstants.log(msg, mContext);

                AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
                PendingIntent intent = getPendingIntent(mContext, PendingIntent.FLAG_UPDATE_CURRENT, mServiceClass, mRequestCode);
                // RTC uses wall-clock time and does not wake a sleeping device; the alarm is
                // delivered once the device is awake.
                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + next, intent);
            }
        }
    }

    void reset() {
        String msg = String.format("RetryManager resetting retry interval for %s", mServiceClass.getName());
        AppConstants.log(msg, mContext);

        cancelPendingIntent(mContext, mServiceClass, mRequestCode);
        mRetryInterval.reset();
    }

    private boolean isAlarmPending() {
        return getPendingIntent(mContext, PendingIntent.FLAG_NO_CREATE, mServiceClass, mRequestCode) != null;
    }

    private static PendingIntent getPendingIntent(Context context, int flags, Class<?> serviceClass, int requestCode) {
        Intent geofenceRetryIntent = new Intent(context, RetryAlarmReceiver.class);
        geofenceRetryIntent.putExtra(EXTRA_SERVICE_CLASS, serviceClass);
        geofenceRetryIntent.putExtra(EXTRA_REQUEST_CODE, requestCode);

        // PendingIntent matching ignores extras, so the request code keeps each service's alarm
        // separate. With FLAG_NO_CREATE the call returns null when no match exists.
        return PendingIntent.getBroadcast(context, requestCode, geofenceRetryIntent, flags | PendingIntent.FLAG_IMMUTABLE);
    }

    private static void cancelPendingIntent(Context context, Class<?> serviceClass, int requestCode) {
        PendingIntent intent = getPendingIntent(context, PendingIntent.FLAG_UPDATE_CURRENT, serviceClass, requestCode);
        intent.cancel();
    }
}
