package com.calmera.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.calmera.activities.BaseAppCompatActivity;
import com.calmera.application.MainApplication;
import com.calmera.bus.ApplicationBus;
import com.calmera.bus.events.LocationPermissionChangeEvent;
import com.calmera.location_reminders.LocationReminderEventManager;
import com.calmera.location_reminders.LocationReminderManager;
import com.calmera.permissions.PermissionsHelper;
import com.calmera.toast.KeyRingToast;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.ralnebex.kring.google.zxing.client.android.databinding.RequestLocationActivityBinding;

/**
 * Asks for the two permissions location reminders need: fine location first, then background
 * location ("allow all the time"). Started from the card screen before a reminder is added or
 * edited (extras retailerId, retailerName, isEdit), and from the "location reminders not working"
 * dialog (extra fixNow). The screen finishes with RESULT_OK as soon as both are granted, after
 * registering the stored reminders' geofences again, which needed the permissions; the card
 * screen then opens the reminder screen itself. A request the system refuses without showing a
 * dialog opens the app's settings page instead.
 */
public class RequestLocationActivity extends BaseAppCompatActivity {

    public static final String EXTRA_RETAILER_ID = "retailerId";
    public static final String EXTRA_RETAILER_NAME = "retailerName";
    public static final String EXTRA_IS_EDIT = "isEdit";
    public static final String EXTRA_FIX_NOW = "fixNow";

    private RequestLocationActivityBinding binding;

    private long retailerId;
    private String retailerName;
    private boolean isEdit;
    private boolean fixNow;

    /**
     * Set when fine location was missing on arrival: the opt-in events are then the "first"
     * ones, otherwise the "wrong" ones (fine granted, background refused before).
     */
    private boolean firstOptIn;

    /**
     * The fine location request covers fine and coarse, and the helper reports each of them; only
     * the first report moves on to background location.
     */
    private boolean fineResultHandled;

    public static Intent createIntent(Context context) {
        return new Intent(context, RequestLocationActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = RequestLocationActivityBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        retailerId = intent.getLongExtra(EXTRA_RETAILER_ID, 0);
        retailerName = intent.getStringExtra(EXTRA_RETAILER_NAME);
        isEdit = intent.getBooleanExtra(EXTRA_IS_EDIT, false);
        fixNow = intent.getBooleanExtra(EXTRA_FIX_NOW, false);

        firstOptIn = !PermissionsHelper.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION);

        binding.btnAllowLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickAllowLocation();
            }
        });
        binding.btnNotNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (savedInstanceState == null) {
            sendOptInEvent(OptInStep.SHOWN);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also covers a return from the app's settings page. A grant reported by the permission
        // result has already finished the screen before this resume.
        if (!isFinishing() && haveLocationPermissions()) {
            onPermissionsGranted();
            return;
        }
        updateViews();
    }

    private void updateViews() {
        if (PermissionsHelper.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            binding.textView5.setText(R.string.background_prompt_explanation);
        } else {
            binding.textView5.setText(R.string.location_access_message);
        }
    }

    private boolean haveLocationPermissions() {
        return PermissionsHelper.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)
                && PermissionsHelper.isGranted(this, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
    }

    void onClickAllowLocation() {
        sendOptInEvent(OptInStep.REQUESTED);
        if (PermissionsHelper.isGranted(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            askForBackgroundLocation();
            return;
        }

        fineResultHandled = false;
        PermissionsHelper.askForFineLocation(this, new PermissionsHelper.Listener() {
            @Override
            public void onResult(boolean isGranted, boolean isInstantDeny) {
                if (fineResultHandled) {
                    return;
                }
                fineResultHandled = true;
                ApplicationBus.getBus().post(new LocationPermissionChangeEvent());
                if (isGranted) {
                    askForBackgroundLocation();
                } else {
                    onDenied(isInstantDeny);
                }
            }
        });
    }

    private void askForBackgroundLocation() {
        PermissionsHelper.askForBackgroundLocation(this, new PermissionsHelper.Listener() {
            @Override
            public void onResult(boolean isGranted, boolean isInstantDeny) {
                ApplicationBus.getBus().post(new LocationPermissionChangeEvent());
                if (isGranted) {
                    onPermissionsGranted();
                } else {
                    onDenied(isInstantDeny);
                }
            }
        });
    }

    private void onDenied(boolean isInstantDeny) {
        sendOptInEvent(OptInStep.DENIED);
        if (isInstantDeny) {
            // The system no longer shows the dialog; the choice can only be changed in settings.
            PermissionsHelper.openAppDetailLocationSettings(this);
        } else {
            KeyRingToast.toast(this, getString(R.string.location_permission_reminder));
            updateViews();
        }
    }

    private void onPermissionsGranted() {
        LocationReminderManager.Companion.registerLocationReminders(this);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsHelper.onActivityPermissionsResult(requestCode, permissions, grantResults);
    }

    private enum OptInStep { SHOWN, REQUESTED, DENIED }

    /**
     * The opt-in events belong to the reminder flow of a retailer; the "fix now" path has none.
     */
    private void sendOptInEvent(OptInStep step) {
        if (fixNow || retailerName == null) {
            return;
        }
        MainApplication app = getMainApplication();
        LocationReminderEventManager.Companion events = LocationReminderEventManager.Companion;
        switch (step) {
            case SHOWN:
                if (isEdit) {
                    if (firstOptIn) events.locationReminderEditFirstOptInShown(retailerId, retailerName, app);
                    else events.locationReminderEditWrongOptInShown(retailerId, retailerName, app);
                } else {
                    if (firstOptIn) events.locationReminderAddFirstOptInShown(retailerId, retailerName, app);
                    else events.locationReminderAddWrongOptInShown(retailerId, retailerName, app);
                }
                break;
            case REQUESTED:
                if (isEdit) {
                    if (firstOptIn) events.locationReminderEditFirstOptInRequested(retailerId, retailerName, app);
                    else events.locationReminderEditWrongOptInRequested(retailerId, retailerName, app);
                } else {
                    if (firstOptIn) events.locationReminderAddFirstOptInRequested(retailerId, retailerName, app);
                    else events.locationReminderAddWrongOptInRequested(retailerId, retailerName, app);
                }
                break;
            case DENIED:
                if (isEdit) {
                    if (firstOptIn) events.locationReminderEditFirstOptInDenied(retailerId, retailerName, app);
                    else events.locationReminderEditWrongOptInDenied(retailerId, retailerName, app);
                } else {
                    if (firstOptIn) events.locationReminderAddFirstOptInDenied(retailerId, retailerName, app);
                    else events.locationReminderAddWrongOptInDenied(retailerId, retailerName, app);
                }
                break;
        }
    }
}
