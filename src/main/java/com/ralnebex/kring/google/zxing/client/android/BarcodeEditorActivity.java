/*
 * Lets the user pick a barcode format and how many leading and trailing digits to hide for a
 * number passed in the launch intent, then returns those choices as a result. onCreate reads the
 * extras and wires four buttons that adjust the hide counts and redraw the shown number. It then
 * waits for the first layout pass before filling the format spinner, because each format is
 * test-rendered at the image view's size. Picking a spinner entry renders that format. The save
 * menu item returns the counts and format with RESULT_OK and finishes.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.utilities.BarcodeDisplayRules;
import com.calmera.utilities.BarcodeGenerator;

import java.util.ArrayList;
import java.util.List;

public class BarcodeEditorActivity extends BaseAppCompatActivity {

    private BarcodeGenerator barcodeGenerator;

    /**
     * Defaults to empty, so when there are no extras the hide-up buttons never increment (length
     * 0).
     */
    private String barcodeNumber = "";
    private String barcodeFormat = "";
    /**
     * Each count is decremented only while above 0. Each is incremented only while the two counts
     * together are below the number's length.
     */
    private int hideFirstDigits;
    private int hideLastDigits;

    private Spinner spin_barcode;
    private ImageView iv_barcodeImage;
    private TextView tv_hide_first_digits;
    private TextView tv_hide_last_digits;
    private TextView tv_barcode_number;
    /**
     * Remembers the extra view the generator added under the image, so the next format selection
     * can remove it first.
     */
    private View barcodeTextView;

    LinearLayout ll_base;

    private static final String EXTRA_BARCODE_NUMBER = "EXTRA_BARCODE_NUMBER";
    public static final String EXTRA_BARCODE_TYPE = "EXTRA_BARCODE_TYPE";
    public static final String EXTRA_TRIM_FRONT = "EXTRA_TRIM_FRONT";
    public static final String EXTRA_TRIM_BACK = "EXTRA_TRIM_BACK";

    /**
     * Packs the barcode data and trim counts into extras under the constants above; the program id
     * uses the literal key program_id.
     */
    public static Intent createIntent(Context context, String barcodeNumber, String barcodeFormat, long programId, int hideFirst, int hideLast) {
        Intent intent = new Intent(context, BarcodeEditorActivity.class);
        intent.putExtra(EXTRA_BARCODE_NUMBER, barcodeNumber);
        intent.putExtra(EXTRA_BARCODE_TYPE, barcodeFormat);
        intent.putExtra("program_id", programId);
        intent.putExtra(EXTRA_TRIM_FRONT, hideFirst);
        intent.putExtra(EXTRA_TRIM_BACK, hideLast);
        return intent;
    }

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        Bundle extras = getIntent().getExtras();
        // getExtras is null when the intent carries no extras; the fields then keep their defaults
        // of empty text and 0.
        if (extras != null) {
            barcodeNumber =  getIntent().getStringExtra(EXTRA_BARCODE_NUMBER);
            barcodeFormat =  getIntent().getStringExtra(EXTRA_BARCODE_TYPE);
            hideFirstDigits = getIntent().getIntExtra(EXTRA_TRIM_FRONT, 0);
            hideLastDigits = getIntent().getIntExtra(EXTRA_TRIM_BACK, 0);
        }

        barcodeGenerator = new BarcodeGenerator(this);

        setContentView(R.layout.barcode_editor);

        setUpActionBar(R.id.toolbar, R.id.toolbar_title, "Edit Barcode", true);

        ll_base = (LinearLayout)findViewById(R.id.ll_base);

        spin_barcode = (Spinner)findViewById(R.id.spin_barcode_format);
        Button btn_hide_first_up = (Button)findViewById(R.id.btn_hide_first_up);
        Button btn_hide_first_down = (Button)findViewById(R.id.btn_hide_first_down);
        Button btn_hide_last_up = (Button)findViewById(R.id.btn_hide_last_up);
        Button btn_hide_last_down = (Button)findViewById(R.id.btn_hide_last_down);
        tv_hide_first_digits = (TextView)findViewById(R.id.tv_hide_first_digits);
        tv_hide_last_digits = (TextView)findViewById(R.id.tv_hide_last_digits);
        iv_barcodeImage = (ImageView) findViewById(R.id.iv_barcode);
        tv_barcode_number = (TextView) findViewById(R.id.tv_barcode_number);

        // Shows the initial counts and the number before any button is pressed.
        updateHideDigits();

        spin_barcode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner entries are key-ring format names, so the selected name is kept in
                // barcodeFormat and then converted to a ZXing format for rendering.
                barcodeFormat = parent.getItemAtPosition(position).toString();

                BarcodeFormat format = BarcodeGenerator.zxFormatForKeyRingFormat(barcodeFormat);

                try {
                    // Renders at the image view's current size, which is known here because the
                    // spinner is filled only after layout.
                    BarcodeGenerator.Result result = barcodeGenerator.barcode(barcodeNumber, format, 0,
                            iv_barcodeImage.getWidth(), iv_barcodeImage.getHeight());

                    if (result.barcodeImage != null)
                        iv_barcodeImage.setImageBitmap(result.barcodeImage);

                    LinearLayout linearLayout = (LinearLayout)iv_barcodeImage.getParent();

                    // Drops the label added by the previous selection so repeated selections don't
                    // stack views under the image.
                    if (barcodeTextView != null) {
                        linearLayout.removeView(barcodeTextView);
                        barcodeTextView = null;
                    }

                    if (result.textView != null) {
                        // Inserts the new view directly after the image; with the image at index
                        // 1, the text goes to index 2.
                        int viewPos = linearLayout.indexOfChild(iv_barcodeImage);
                        linearLayout.addView(result.textView, viewPos + 1);
                        barcodeTextView = result.textView;
                    }
                }
                catch(WriterException ex)
                {
                    iv_barcodeImage.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        btn_hide_first_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: for number 12345 with 2 first and 3 last hidden, 2+3 is not below 5, so
                // the press is ignored.
                if (hideFirstDigits + hideLastDigits < barcodeNumber.length()) {
                    hideFirstDigits++;
                    updateHideDigits();
                }
            }
        });

        btn_hide_first_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hideFirstDigits > 0) {
                    hideFirstDigits--;
                    updateHideDigits();
                }
            }
        });

        btn_hide_last_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hideFirstDigits + hideLastDigits < barcodeNumber.length()) {
                    hideLastDigits++;
                    updateHideDigits();
                }
            }
        });

        btn_hide_last_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hideLastDigits > 0) {
                    hideLastDigits--;
                    updateHideDigits();
                }
            }
        });

        // Formats can only be validated once the image view has its size
        iv_barcodeImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Unregisters on the first call so the spinner is built once; otherwise every
                // layout pass would reset the adapter and the user's selection.
                iv_barcodeImage.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                updateBarcodeFormats();
            }
        });
    }

    private void updateBarcodeFormats() {
        // The order of this array is the order of the entries in the spinner.
        BarcodeFormat[] possibleFormats = {
                BarcodeFormat.EAN_13, BarcodeFormat.CODE_128, BarcodeFormat.CODABAR, BarcodeFormat.CODE_39, BarcodeFormat.ITF,
                BarcodeFormat.PDF_417, BarcodeFormat.QR_CODE, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                BarcodeFormat.AZTEC
        };

        List<String> barcodeFormats = new ArrayList<>();
        int selectedIndex = 0;

        for (BarcodeFormat format: possibleFormats) {
            if (isFormatValidForText(format, barcodeNumber)) {
                String keyRingFormat = BarcodeGenerator.keyRingFormatForZxFormat(format);
                barcodeFormats.add(keyRingFormat);

                // The previously chosen format is preselected. For example, if EAN_13 and CODE_128
                // both pass and barcodeFormat names CODE_128, the index is 1. With no match, the
                // first valid format (index 0) is chosen.
                if (keyRingFormat.equals(barcodeFormat)) {
                    selectedIndex = barcodeFormats.size() - 1;
                }
            }
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, barcodeFormats);
        // The drop-down rows use the app's own row layout, while the closed spinner uses the
        // platform layout.
        adapter.setDropDownViewResource(R.layout.programs_row);
        spin_barcode.setAdapter(adapter);

        // Setting the selection makes the spinner call onItemSelected, which draws the barcode
        // image.
        spin_barcode.setSelection(selectedIndex);
    }

    private void updateHideDigits() {
        tv_hide_first_digits.setText(String.valueOf(hideFirstDigits));
        tv_hide_last_digits.setText(String.valueOf(hideLastDigits));
        // Recomputes the shown number from both counts on every change, so the text and the
        // counters stay in step.
        tv_barcode_number.setText(BarcodeDisplayRules.display_with_splice(barcodeNumber, 3, hideFirstDigits, hideLastDigits));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.edit_barcode_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_save: {
                onSelectedSaveMenuItem();
                return true;
            }
            case android.R.id.home: {
                // Finishing without setResult leaves the caller with the default cancelled result.
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }

    void onSelectedSaveMenuItem() {
        Intent resultIntent = new Intent();

        resultIntent.putExtra(EXTRA_TRIM_FRONT, hideFirstDigits);
        resultIntent.putExtra(EXTRA_TRIM_BACK, hideLastDigits);
        Object selectedFormat = spin_barcode.getSelectedItem();
        // With no valid formats the spinner is empty; saving then does nothing and the screen
        // stays open.
        if (selectedFormat == null) {
            return;
        }
        resultIntent.putExtra(EXTRA_BARCODE_TYPE, selectedFormat.toString());
        setResult(RESULT_OK, resultIntent);
        finish();
    }

    /**
     * A format counts as valid when the generator returns a non-null image at the view's size. The
     * listed exceptions are reported to Crashlytics and treated as invalid, so one failing format
     * just drops out of the list.
     */
    private boolean isFormatValidForText(BarcodeFormat barcodeFormat, String barcodeText) {
        boolean success = false;

        try {
            BarcodeGenerator.Result result = barcodeGenerator.barcode(barcodeText, barcodeFormat, 0,
                    iv_barcodeImage.getWidth(), iv_barcodeImage.getHeight());

            success = (result.barcodeImage != null);
        }
        catch(WriterException | IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }

        return success;
    }
}
