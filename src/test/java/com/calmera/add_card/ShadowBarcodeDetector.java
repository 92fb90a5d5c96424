package com.calmera.add_card;

import android.util.SparseArray;

import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test shadow: BarcodeDetector decodes frames in Google Play services' native module, which a JVM
 * has not; this one "decodes" the barcode the test holds in front of the camera.
 */
@Implements(BarcodeDetector.class)
public class ShadowBarcodeDetector {
    static Barcode inFront;

    @Implementation
    protected SparseArray<Barcode> detect(Frame frame) {
        SparseArray<Barcode> found = new SparseArray<>();
        if (inFront != null) found.append(0, inFront);
        return found;
    }

    @Implementation
    protected boolean isOperational() {
        return true;
    }

    @Implementation
    protected void release() {
    }
}
