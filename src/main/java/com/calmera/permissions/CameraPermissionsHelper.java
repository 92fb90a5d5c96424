/*
 * Asks Android for the camera permission, first showing an explanation dialog when the platform
 * says a rationale is due, and reports the outcome of the request as a metrics event. The result
 * methods do not read the grant themselves, so the activity that receives the permission result
 * has to call onPermissionGranted or onPermissionDenied.
 */
package com.calmera.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

import com.nortafen.util.R;
import com.calmera.toast.KeyRingToast;
import com.calmera.vmdk.KRMetrics;

public class CameraPermissionsHelper {
    public static void requestCameraPermission(Activity activity) {
        // The rationale check is true only after an earlier refusal. The request then waits until
        // the user presses OK, and dismissing the dialog another way sends no request at all.
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            new AlertDialog.Builder(activity)
                    .setMessage(com.ralnebex.kring.google.zxing.client.android.R.string.camera_permission_request)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            doRequestCameraPermission(activity);
                        }
                    })
                    .show();
        } else {
            doRequestCameraPermission(activity);
        }
    }

    private static void doRequestCameraPermission(Activity activity) {
        // Request code 6 is what the activity's onRequestPermissionsResult receives for this
        // request. It differs from the 100 that CaptureActivity2 matches, so that activity hands
        // such a result to its superclass.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 6);
    }


    public static void onPermissionGranted() {
        KRMetrics.send("NativeCameraPermissionGranted");
    }

    /**
     * Shows the reminder string as a toast before sending the denied event, so the user sees why
     * the camera screen could not work.
     */
    public static void onPermissionDenied(Activity activity) {
        KeyRingToast.toast(activity,
                activity.getString(com.ralnebex.kring.google.zxing.client.android.R.string.camera_permission_reminder));
        KRMetrics.send("NativeCameraPermissionDenied");
    }
}
