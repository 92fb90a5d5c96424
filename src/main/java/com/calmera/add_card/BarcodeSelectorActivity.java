/*
 * Renders one number as ten barcode formats and lets the user pick one by tapping it. onCreate
 * reads the number from the launching Intent, prepares shortened variants for EAN-13, UPC-A and
 * UPC-E, and then createBarcodes draws every format through BarcodeGenerator, hiding any format
 * that cannot encode the number. A tap sets barcodeNumber to that format's variant and returns it,
 * with the format's type name, as RESULT_OK. Views are bound by ButterKnife against the window, so
 * setContentView must run before ButterKnife.bind.
 */
package com.calmera.add_card;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.utilities.BarcodeGenerator;
import com.calmera.utilities.ScriptValidator;

public class BarcodeSelectorActivity extends BaseAppCompatActivity {

    @BindView(com.ralnebex.kring.google.zxing.client.android.R.id.barcodeImage_ITF_iv)
    ImageView itf; // ITF Barcode
    @BindView(com.ralnebex.kring.google.zxing.client.android.R.id.barcodeImage_code128_iv)
    ImageView code128; // Code128 Barcode
    @BindView(com.ralnebex.kring.google.zxing.client.android.R.id.barcodeImage_code39_iv)
    ImageView code39; // Code39 Barcode
    @BindView(com.ralnebex.kring.google.zxing.client.android.R.id.barcodeImage_EAN13_iv)
    ImageView ean13_iv; // EAN13 Barcode
    @BindView(com.ralnebex.kring.google.zxing.client.android.R.id.barcodeImage_UPCA_iv)
    ImageView upcA_iv; // UPC Barcode
    @BindView(com.ralnebex.kring.google.zxing.client.android.R.id.barcodeImage_UPCE_iv)
    ImageView upcE_iv;
    @BindView(com.ralnebex.kring.google.zxing.client.android.R.id.barcodeImage_CODABAR_iv)
    ImageView codabar_iv;
    @BindView(com.ralnebex.kring.google.zxing.client.android.R.id.barcodeImage_PDF417_iv)
    ImageView pdf417_iv;
    @BindView(com.ralnebex.kring.google.zxing.client.android.R.id.barcodeImage_QRCODE_iv)
    ImageView qrcode_iv;
    @BindView(com.ralnebex.kring.google.zxing.client.android.R.id.barcodeImage_AZTEC_iv)
    ImageView aztec_iv;
    /**
     * Hidden once createBarcodes runs. It stays visible when the Intent has no extras, because
     * nothing is drawn then.
     */
    @BindView(com.ralnebex.kring.google.zxing.client.android.R.id.ll_progress_barcodes)
    LinearLayout ll_progress;
    /**
     * Parent of the image views; createBarcode inserts captions at an image's index here. An image
     * that is not a direct child would give indexOfChild -1, and its caption would go first.
     */
    @BindView(com.ralnebex.kring.google.zxing.client.android.R.id.vertical_ly)
    LinearLayout ll_barcodes;

    public static final String EXTRA_BARCODE_NUMBER = "barcodeNumber";
    public static final String EXTRA_BARCODE_TYPE = "barcodeType";

    /**
     * barcodeNumber is what gets drawn for every format and, after a tap, what gets returned. Each
     * variant replaces it only for its own format's return value.
     */
    private String barcodeNumber = "";
    private BarcodeGenerator barcodeGenerator;
    private String barcodeNumberEAN13 = "";
    private String barcodeNumberUPCE = "";
    private String barcodeNumberUPCA = "";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ralnebex.kring.google.zxing.client.android.R.layout.barcode_selector_activity);
        ButterKnife.bind(this);

        setUpActionBar(com.ralnebex.kring.google.zxing.client.android.R.id.toolbar, com.ralnebex.kring.google.zxing.client.android.R.id.toolbar_title, getString(com.ralnebex.kring.google.zxing.client.android.R.string.common_selectBarcodeImage_screenTitle_text), true);

        final Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            barcodeNumber = bundle.getString(EXTRA_BARCODE_NUMBER);
            // Drops the last character when the length is the format's full size. For example,
            // "0123456789012" (13 characters) becomes "012345678901" for EAN-13 and stays whole
            // for UPC-A and UPC-E, since UPC-A trims only at 12 characters and UPC-E only at 8.
            if (barcodeNumber.length() == 13)
                barcodeNumberEAN13 = barcodeNumber.substring(0, barcodeNumber.length() - 1);
            else
                barcodeNumberEAN13 = barcodeNumber;
            if (barcodeNumber.length() == 12)
                barcodeNumberUPCA = barcodeNumber.substring(0, barcodeNumber.length() - 1);
            else
                barcodeNumberUPCA = barcodeNumber;
            if (barcodeNumber.length() == 8)
                barcodeNumberUPCE = barcodeNumber.substring(0, barcodeNumber.length() - 1);
            else
                barcodeNumberUPCE = barcodeNumber;
            barcodeGenerator = new BarcodeGenerator(this);
            createBarcodes();
        }
    }

    /**
     * The three caught exceptions are swallowed and leave result null, which hides the view; the
     * all-hidden check in createBarcodes relies on that GONE state.
     */
    private void createBarcode(String content, final BarcodeFormat format, int width, int height, ImageView imageView) {
        BarcodeGenerator.Result result = null;
        try {

            result = barcodeGenerator.barcode(content, format, 0, width, height);
            if(result.barcodeImage != null) {
                imageView.setImageBitmap(result.barcodeImage);

                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The type name is looked up at tap time. Only EAN-13, UPC-E and UPC-A
                        // swap in a shortened number; every other format returns the full number.
                        final String keyRingBarcodeType = BarcodeGenerator.keyRingFormatForZxFormat(format);
                        switch (format) {
                            case EAN_13:
                                barcodeNumber = barcodeNumberEAN13;
                                break;
                            case UPC_E:
                                barcodeNumber = barcodeNumberUPCE;
                                break;
                            case UPC_A:
                                barcodeNumber = barcodeNumberUPCA;
                                break;
                            default:
                                break;
                        }
                        didSelectBarcodeType(keyRingBarcodeType);
                    }
                });
                // Places the generator's caption right after the image inside ll_barcodes.
                if (result.textView != null) {
                    int viewLocation = ll_barcodes.indexOfChild(imageView);
                    ll_barcodes.addView(result.textView, viewLocation + 1);
                }
            }
        } catch (WriterException | IllegalArgumentException | ArrayIndexOutOfBoundsException ignored) {
        }

        if (result == null)
            imageView.setVisibility(View.GONE);
    }

    private void createBarcodes() {
        // Width is the full screen width in pixels. Height is 75 dp for linear formats and 125 dp
        // for PDF417, QR and Aztec, rounded up: at density 2.625, 75 dp gives ceil(196.875) = 197
        // px.
        final DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        ll_progress.setVisibility(View.GONE);

        createBarcode(barcodeNumber, BarcodeFormat.EAN_13, metrics.widthPixels, (int) Math.ceil((metrics.density * 75)), ean13_iv);
        createBarcode(barcodeNumber, BarcodeFormat.CODE_128, metrics.widthPixels, (int) Math.ceil((metrics.density * 75)), code128);
        createBarcode(barcodeNumber, BarcodeFormat.CODABAR, metrics.widthPixels, (int) Math.ceil((metrics.density * 75)), codabar_iv);
        createBarcode(barcodeNumber, BarcodeFormat.CODE_39, metrics.widthPixels, (int) Math.ceil((metrics.density * 75)), code39);
        createBarcode(barcodeNumber, BarcodeFormat.ITF, metrics.widthPixels, (int) Math.ceil((metrics.density * 75)), itf);
        createBarcode(barcodeNumber, BarcodeFormat.PDF_417, metrics.widthPixels, (int) Math.ceil((metrics.density * 125)), pdf417_iv);
        createBarcode(barcodeNumber, BarcodeFormat.QR_CODE, metrics.widthPixels, (int) Math.ceil((metrics.density * 125)), qrcode_iv);
        createBarcode(barcodeNumber, BarcodeFormat.UPC_A, metrics.widthPixels, (int) Math.ceil((metrics.density * 75)), upcA_iv);
        createBarcode(barcodeNumber, BarcodeFormat.UPC_E, metrics.widthPixels, (int) Math.ceil((metrics.density * 75)), upcE_iv);
        createBarcode(barcodeNumber, BarcodeFormat.AZTEC, metrics.widthPixels,  (int) Math.ceil((metrics.density * 125)), aztec_iv);

        // Only when all ten views ended up not visible is ScriptValidator.noBarcodeImageAvaliable
        // called with this activity.
        if (code128.getVisibility() != View.VISIBLE &&
                code39.getVisibility() != View.VISIBLE &&
                upcA_iv.getVisibility() != View.VISIBLE &&
                upcE_iv.getVisibility() != View.VISIBLE &&
                ean13_iv.getVisibility() != View.VISIBLE &&
                itf.getVisibility() != View.VISIBLE &&
                codabar_iv.getVisibility() != View.VISIBLE &&
                pdf417_iv.getVisibility() != View.VISIBLE &&
                qrcode_iv.getVisibility() != View.VISIBLE &&
                aztec_iv.getVisibility() != View.VISIBLE) {
            new ScriptValidator().noBarcodeImageAvaliable(this);
        }
    }

    //region Events
    private void didSelectBarcodeType(final String barcodeType) {
        final Intent intent = new Intent();
        intent.putExtra(EXTRA_BARCODE_TYPE, barcodeType);
        intent.putExtra(EXTRA_BARCODE_NUMBER, barcodeNumber);
        // The result carries the barcode type and the number as that type shows it.
        setResult(RESULT_OK, intent);
        finish();
    }
    //endregion

    //region Toolbar
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The toolbar's home button acts as back, and returning true marks the item as handled.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    //endregion
}
