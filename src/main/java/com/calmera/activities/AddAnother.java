/*
 * Runs after a card is added and picks one of two flows from the program_id extra. For a fixed set
 * of program ids it shows a SywrDialog, but only when the device is online and the UserInfo flag
 * allows it. The activity then finishes when the dialog is dismissed, or at once if no dialog was
 * shown. Any other id gets the add_another layout. Its buttons either leave (through the account
 * speed bump when logged out) or start another card scan. Login state comes from the logged_in
 * flag in the user-info preferences.
 */
package com.calmera.activities;

import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.crashlytics.android.Crashlytics;
import com.ralnebex.kring.google.zxing.client.android.AddCardActivity;
import com.ralnebex.kring.google.zxing.client.android.AppIntroActivity;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.utilities.HasCamera;
import com.calmera.utilities.NetworkServices;
import com.calmera.utilities.SywrDialog;
import com.welvavik.products.inigma_sdk_pro.ReferenceApp.App;

import java.util.Arrays;

public class AddAnother extends BaseActivity implements OnDismissListener {
    @InjectView(R.id.all_done_button)
    Button mAllDoneButton;

    /**
     * These defaults apply when the launching intent has no extras; 0 matches none of the listed
     * ids, so that case takes the add_another layout path.
     */
    Integer program_id = 0;
    String barcode = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Runs on every launch, before either branch is chosen.
        AppIntroActivity.doNotShowIntroInTheFuture(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            program_id = extras.getInt("program_id",0);
            // getString returns null when barcode_number is absent, replacing the empty default.
            barcode = extras.getString("barcode_number");
        }

        // PROGRAM IDs THAT ARE SUPPOSED TO DISPLAY THE SYWR POPUP
        int[] sywr_tosbc_numbers = {
                270,
                418,
                617,
                660,
                661,
                689,
                690,
                2361
        };

        // binarySearch requires ascending order, and the sort guarantees it even if entries are
        // added out of order.
        Arrays.sort(sywr_tosbc_numbers);
        String program_id_st = Integer.toString(program_id);

        try {
            // A non-negative result means a match. For example, 418 returns index 1, while 0
            // returns the insertion point -1 and takes the else branch.
            int sywr_match = Arrays.binarySearch(sywr_tosbc_numbers, program_id);
            if (sywr_match >= 0) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

                boolean sywr_shown = false;
                if (NetworkServices.connected_to_internet(getBaseContext())) {
                    // The flag defaults to true, so the dialog appears until false is stored under
                    // sywr_tosbc_number.
                    boolean show_sywr_dialog = getSharedPreferences("UserInfo",
                            MODE_PRIVATE).getBoolean("sywr_tosbc_number", true);
                    if (show_sywr_dialog) {
                        SywrDialog sywrDialog = new SywrDialog(this, program_id_st, barcode);
                        // Dismissing the dialog calls onDismiss, which finishes this activity; no
                        // layout is ever set on this path.
                        sywrDialog.setOnDismissListener(this);
                        sywrDialog.show();
                        sywr_shown = true;
                    }
                }
                // When offline or when the flag is false, nothing is shown, so the activity closes
                // at once.
                if (!sywr_shown) {
                    this.finish();
                }
            } else {
                setContentView(R.layout.add_another);
                ButterKnife.inject(this);

                // Only logged-in users see the relabelled button; onClickAllDoneButton sends
                // everyone else to AccountSpeedBumpActivity.
                if (isLoggedIn()) {
                    mAllDoneButton.setText("Go to Card List");
                }
            }
        } catch (Exception e) {
            // A failure in either branch is printed, reported to Crashlytics, and followed by
            // finish.
            e.printStackTrace();
            Crashlytics.logException(e);
            this.finish();
        }

    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    public void onClickAllDoneButton(View v ) {
        if (!isLoggedIn()) {
            Intent intent = new Intent(this, AccountSpeedBumpActivity.class);
            startActivity(intent);
        }
        finish();
    }

    public void onClickAddAnotherCardButton(View v ) {
        boolean hasCamera = true;

        // Below ECLAIR the camera check is skipped and a camera is assumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR ) {
            HasCamera cameraCheck = new HasCamera();
            hasCamera = cameraCheck.hasCamera(this);
        }

        if (hasCamera) {
            Intent intent = new Intent(this, App.class);
            startActivity(intent);
        } else {
            // Without a camera the manual AddCardActivity opens, tagged with inboundSource
            // cameraCancel. The result is set before finish, so a caller that started this
            // activity for a result receives RESULT_OK with this intent.
            Intent intent = new Intent(this, AddCardActivity.class);
            intent.putExtra("inboundSource", "cameraCancel");
            startActivity(intent);
            setResult(RESULT_OK, intent);
        }

        finish();
    }

    private boolean isLoggedIn() {
        SharedPreferences preferences = getUserInfoPreferences();
        return preferences.getBoolean("logged_in", false);
    }

}
