/*
 * Computes the angle to pass to Camera.setDisplayOrientation so the preview appears upright for
 * the activity's current screen rotation. The camera-id overload reads the CameraInfo, and the
 * info overload combines the sensor orientation with the display rotation from getDisplayRotation.
 * setCameraDisplayOrientation applies the result to the camera.
 */
package com.calmera.utilities;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

public class CameraUtils {

    /*
     * Calculate the correct Camera.setDisplayOrientation for a Camera and an Activity.
     */
    public static void setCameraDisplayOrientation(
            final Activity activity,
            final int cameraId,
            final Camera camera
    ) {
        camera.setDisplayOrientation(getDisplayOrientation(activity, cameraId));
    }
    
    public static int getDisplayOrientation(
            final Activity activity,
            final int cameraId
    ) {
        //See android.hardware.Camera.setCameraDisplayOrientation for documentation.
        final Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        
        return getDisplayOrientation(activity, info);
    }

    public static int getDisplayOrientation(
            final Activity activity,
            final Camera.CameraInfo info
    ) {
        final int rotation = getDisplayRotation(activity);
        int displayOrientation;

        // Front cameras are mirrored, so the summed angle is negated. A sensor at 270 with the
        // display at rotation 0 gives 270, then (360-270)%360 = 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            displayOrientation = (info.orientation + rotation) % 360;
            displayOrientation = (360 - displayOrientation) % 360;
        } else {
            // For a back camera, a sensor at 90 with the display at 90 gives (90-90+360)%360 = 0.
            // Adding 360 keeps the value non-negative before the modulo.
            displayOrientation = (info.orientation - rotation + 360) % 360;
        }

        return displayOrientation;
    }
    
    public static int getDisplayRotation(final Activity activity) {
        final int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        return getDegrees(rotation);
    }
    
    /**
     * Rotation constants other than the four listed are treated as 0 degrees.
     */
    private static int getDegrees(final int rotation) {
        switch (rotation) {
            case Surface.ROTATION_0:
                return 0;
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }
}
