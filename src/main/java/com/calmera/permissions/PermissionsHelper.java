/*
 * Checks and requests runtime permissions, mainly the location ones, and sends each result back to
 * a listener registered per permission. askForPermission stores the caller's listener under each
 * permission that is not yet granted, stamps the request time and asks the platform with
 * REQUEST_CODE. The hosting activity has to forward its permission results to
 * onActivityPermissionsResult, which looks up each permission's listener, reports grant and
 * "instant deny" and then drops it. The listener map and request time are static, so the state is
 * shared by every caller in the process.
 */
package com.calmera.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.safedk.android.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class PermissionsHelper {
    /**
     * onActivityPermissionsResult ignores any other code, so only requests made through
     * askForPermission reach listeners.
     */
    public static final int REQUEST_CODE = 130;
    /**
     * Milliseconds. A result that arrives sooner than this after the request is treated as refused
     * without the user seeing a dialog.
     */
    private static final long INSTANT_DENY_DURATION = 200;

    private static final String TAG = PermissionsHelper.class.getSimpleName();

    public interface Listener {
        void onResult(boolean isGranted, boolean isInstantDeny);

    }

    /**
     * Holds one listener per permission name. Registering again for the same permission replaces
     * the earlier listener, and the earlier one is never called.
     */
    private static Map<String, Listener> listeners = new HashMap<>();

    /**
     * Set on every registration and every pending permission, and compared against the clock when
     * results arrive.
     */
    private static long askedAt = 0L;

    public static boolean isGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stamping the time here as well means a listener added directly still gets a sensible
     * instant-deny check.
     */
    public static void addPermissionListener(Listener listener, String permission) {
        askedAt = System.currentTimeMillis();
        listeners.put(permission, listener);
    }

    /**
     * Opens the system settings page for this app, found by the "package:" URI. A null activity is
     * only logged and nothing opens.
     */
    public static void openAppDetailLocationSettings(Activity activity) {
        if (null != activity) {
            final Intent i = new Intent();
            i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            i.addCategory(Intent.CATEGORY_DEFAULT);
            i.setData(Uri.parse("package:" + activity.getPackageName()));
            safedk_Context_startActivity(activity, i);
        } else {
            Log.d(TAG, "Activity passed for opening ACTION_APPLICATION_DETAILS_SETTINGS is null");
        }
    }

    /**
     * A null activity gives false rather than an exception, so callers cannot tell a missing
     * activity from a refused permission.
     */
    public static boolean havePermission(Activity activity, String permission) {
        Log.d(TAG, "checkPermission " + permission);

        boolean havePermission = false;


        if (activity != null) {
            Log.d(TAG, "permission check " + permission);
            int permissionCheck = ActivityCompat.checkSelfPermission(activity, permission);

            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                havePermission = true;
            }
        }

        return havePermission;
    }

    public static boolean haveBackgroundLocationPermission(Activity activity) {
        return havePermission(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    /**
     * Walks the permissions in order. The first one found already granted ends the call with a
     * granted result and no platform request. Each ungranted one met before it registers the
     * listener.
     */
    private static void askForPermission(Activity activity, String[] permissions, Listener listener) {
        Log.d(TAG, "askForPermission " + permissions);
        for (String permission : permissions) {
            // Example: for fine and coarse location with only coarse granted, fine is registered
            // first, then coarse hits this branch. The loop below removes fine's entry again, so
            // the listener gets exactly one granted result.
            if (isGranted(activity, permission)) {
                Log.d(TAG, "has permission " + permission);
                for (String p : permissions) {
                    // Removes only entries that still point at this listener, so another caller's
                    // listener for the same permission is kept.
                    if (listener != null && listeners.get(p) == listener) {
                        listeners.remove(p);
                    }
                }
                if (listener != null) {
                    listener.onResult(true, false);
                }
                return;
            } else {
                if (listener != null) {
                    addPermissionListener(listener, permission);
                }
                askedAt = System.currentTimeMillis();
            }

            Log.d(TAG, "permission PopUP for " + permission);
        }
        // Reached only when no permission in the array was granted. Every one of them is requested
        // in one dialog under REQUEST_CODE.
        ActivityCompat.requestPermissions(activity, permissions, REQUEST_CODE);
    }

    public static void askForBackgroundLocation(Activity activity, Listener listener) {
        String[] permissionsToCheck = new String[]{
                Manifest.permission.ACCESS_BACKGROUND_LOCATION
        };

        askForPermission(activity, permissionsToCheck, listener);
    }

    public static void askForFineLocation(Activity activity, Listener listener) {
        String[] permissionsToCheck = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };

        askForPermission(activity, permissionsToCheck, listener);
    }

    /**
     * The permissions and grantResults arrays are read in parallel by index. A listener registered
     * under two permissions, as askForFineLocation does, is called once for each.
     */
    public static void onActivityPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        if (REQUEST_CODE == requestCode) {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                Listener listener = listeners.get(permission);

                boolean isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                Log.d(TAG, permission + " is granted " + isGranted);
                // Example: a request stamped at 10 000 ms with its result at 10 150 ms gives 150 <
                // 200, so isInstantDeny is true even when the result is a grant.
                boolean isInstantDeny = (System.currentTimeMillis() - askedAt) < INSTANT_DENY_DURATION;
                if (listener != null) {
                    listener.onResult(isGranted, isInstantDeny);
                }
                // Removed after the call so each registration is answered at most once.
                // Permissions with no listener are removed too, which does nothing.
                listeners.remove(permission);
            }
        }
    }

    /**
     * Logs the call and then starts the activity. A null intent returns before anything is
     * started.
     */
    public static void safedk_Context_startActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (null == intent) return;
        context.startActivity(intent);
    }
}
