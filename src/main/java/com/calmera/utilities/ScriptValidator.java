package com.calmera.utilities;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Messages about numbers that can't be drawn as a barcode.
 */
public class ScriptValidator {

    /**
     * Tells the user that the number can't be shown in any barcode format, so there is no image
     * to choose; the user goes back and checks the number.
     */
    public void noBarcodeImageAvaliable(Activity activity) {
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("No barcode image available")
                .setMessage("This number can't be shown as a barcode. Please check the number on your card and try again.")
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
