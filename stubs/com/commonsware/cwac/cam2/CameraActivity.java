// Stand-in for CommonsWare cwac-cam2's CameraActivity (served only from CommonsWare's own
// repository, not here). The picture is taken by the device's camera app (ACTION_IMAGE_CAPTURE);
// its picture is written as JPEG to the IntentBuilder's output Uri, which comes back as the result's
// data, as cwac-cam2 returns it. Needs a manifest entry, as the library's own manifest gives.
package com.commonsware.cwac.cam2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Unlike cwac-cam2, which runs its own camera preview, this stub never reads the quality,
 * skip-confirm or orientation extras that the IntentBuilder stores.
 */
public class CameraActivity extends AbstractCameraActivity {

    private static final String TAG = "CameraActivity";
    private static final int REQUEST_CAPTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            return;
        }
        try {
            // No EXTRA_OUTPUT goes to the camera app, so under the platform's contract only a
            // small thumbnail bitmap comes back in "data", and that thumbnail is what gets saved.
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "No camera app", e);
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE) {
            return;
        }
        Uri output = getIntent().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap picture = data == null || data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
        if (resultCode != RESULT_OK || output == null || picture == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try (OutputStream out = getContentResolver().openOutputStream(output)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            setResult(RESULT_OK, new Intent().setData(output));
        } catch (IOException e) {
            Log.e(TAG, "Failed to write the picture", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    public static class IntentBuilder {
        private final Intent result;

        public IntentBuilder(Context context) {
            result = new Intent(context, CameraActivity.class);
        }

        public IntentBuilder quality(Quality quality) {
            result.putExtra(EXTRA_QUALITY, quality.getValue());
            return this;
        }

        public IntentBuilder skipConfirm() {
            result.putExtra(EXTRA_SKIP_CONFIRM, true);
            return this;
        }

        public IntentBuilder orientationLockMode(OrientationLockMode mode) {
            result.putExtra(EXTRA_ORIENTATION_LOCK_MODE, mode);
            return this;
        }

        public IntentBuilder skipOrientationNormalization() {
            result.putExtra(EXTRA_SKIP_ORIENTATION_NORMALIZATION, true);
            return this;
        }

        public IntentBuilder to(Uri output) {
            result.putExtra(MediaStore.EXTRA_OUTPUT, output);
            return this;
        }

        public Intent build() {
            return result;
        }
    }
}
