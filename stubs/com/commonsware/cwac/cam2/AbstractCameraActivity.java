// Stand-in for CommonsWare cwac-cam2 (served only from CommonsWare's own repository, not here):
// the base of CameraActivity, with the picture quality its IntentBuilder takes.
package com.commonsware.cwac.cam2;

import android.app.Activity;

public abstract class AbstractCameraActivity extends Activity {

    public static final String EXTRA_QUALITY = "cwac_cam2_quality";
    public static final String EXTRA_SKIP_CONFIRM = "cwac_cam2_skip_confirm";
    public static final String EXTRA_ORIENTATION_LOCK_MODE = "cwac_cam2_olock_mode";
    public static final String EXTRA_SKIP_ORIENTATION_NORMALIZATION = "cwac_cam2_skip_orientation_normalization";

    public enum Quality {
        LOW(0), HIGH(1);

        private final int value;

        Quality(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
