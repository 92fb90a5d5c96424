/*
 * ButterKnife binding for BarcodeSelectorActivity. The constructor looks up the ten image views
 * and two layouts by id under a source view and writes them into the activity's fields, and unbind
 * sets those fields back to null. The one-argument constructor uses the window's decor view as the
 * source, so the layout must already be set. findRequiredViewAsType throws IllegalStateException
 * naming the field when a view is missing or of the wrong type, so these ids must match both the
 * layout and the activity's @BindView ids.
 */
package com.calmera.add_card;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class BarcodeSelectorActivity_ViewBinding implements Unbinder {

    private BarcodeSelectorActivity target;

    public BarcodeSelectorActivity_ViewBinding(BarcodeSelectorActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BarcodeSelectorActivity_ViewBinding(BarcodeSelectorActivity target, View source) {
        this.target = target;

        target.code128 = Utils.findRequiredViewAsType(source, R.id.barcodeImage_code128_iv, "field 'code128'", ImageView.class);
        target.code39 = Utils.findRequiredViewAsType(source, R.id.barcodeImage_code39_iv, "field 'code39'", ImageView.class);
        target.itf = Utils.findRequiredViewAsType(source, R.id.barcodeImage_ITF_iv, "field 'itf'", ImageView.class);
        target.ean13_iv = Utils.findRequiredViewAsType(source, R.id.barcodeImage_EAN13_iv, "field 'ean13_iv'", ImageView.class);
        target.upcA_iv = Utils.findRequiredViewAsType(source, R.id.barcodeImage_UPCA_iv, "field 'upcA_iv'", ImageView.class);
        target.upcE_iv = Utils.findRequiredViewAsType(source, R.id.barcodeImage_UPCE_iv, "field 'upcE_iv'", ImageView.class);
        target.codabar_iv = Utils.findRequiredViewAsType(source, R.id.barcodeImage_CODABAR_iv, "field 'codabar_iv'", ImageView.class);
        target.pdf417_iv = Utils.findRequiredViewAsType(source, R.id.barcodeImage_PDF417_iv, "field 'pdf417_iv'", ImageView.class);
        target.qrcode_iv = Utils.findRequiredViewAsType(source, R.id.barcodeImage_QRCODE_iv, "field 'qrcode_iv'", ImageView.class);
        target.aztec_iv = Utils.findRequiredViewAsType(source, R.id.barcodeImage_AZTEC_iv, "field 'aztec_iv'", ImageView.class);

        target.ll_progress = Utils.findRequiredViewAsType(source, R.id.ll_progress_barcodes, "field 'll_progress'", LinearLayout.class);
        target.ll_barcodes = Utils.findRequiredViewAsType(source, R.id.vertical_ly, "field 'll_barcodes'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        BarcodeSelectorActivity target = this.target;
        if (target == null)
            throw new IllegalStateException("Bindings already cleared.");

        // Clearing target first makes a second unbind throw IllegalStateException instead of
        // clearing the fields twice.
        this.target = null;

        target.code128 = null;
        target.code39 = null;
        target.itf = null;
        target.ean13_iv = null;
        target.upcA_iv = null;
        target.upcE_iv = null;
        target.codabar_iv = null;
        target.pdf417_iv = null;
        target.qrcode_iv = null;
        target.aztec_iv = null;

        target.ll_progress = null;
        target.ll_barcodes = null;
    }
}
