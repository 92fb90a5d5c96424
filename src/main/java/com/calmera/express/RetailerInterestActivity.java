/*
 * Shows a screen of retailers in two groups that are always expanded, with a search filter and two
 * switches for alert settings. onCreate binds the views, installs the adapter and starts the
 * server fetch. Every adapter change then re-syncs the switches, and the first change that carries
 * fetched settings overwrites the local flags. The two boolean flags are the state that the
 * switches, the stored values and the server share: onResume loads them from storage, and onPause
 * stores them and submits them. Tapping a retailer flips its interest and posts or deletes it at
 * once.
 */
package com.calmera.express;

import android.app.AlertDialog;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.Switch;

import butterknife.ButterKnife;

import com.calmera.R;
import com.calmera.activities.BaseActivity;
import com.calmera.api.KeyRingExpressApi;
import com.calmera.api.models.ExpressRetailer;
import com.calmera.utilities.ui.ActionBarHelper;

import java.util.List;

public class RetailerInterestActivity extends BaseActivity implements RetailerInterestAdapter.MoreInfoButtonCallback {

    /**
     * Sets one visibility value on each view of a list when passed to ButterKnife.apply; the index
     * argument is not used.
     */
    private static final ButterKnife.Setter<View, Integer> VISIBILITY = new ButterKnife.Setter<View, Integer>() {
        @Override public void set(View view, Integer value, int index) {
            view.setVisibility(value);
        }
    };

    // Injected by RetailerInterestActivity$$ViewInjector
    ExpandableListView mListView;
    SearchView mSearchView;
    Switch mExpressNotificationsSettingSwitch;
    Switch mNotificationSoundsSwitch;
    List<View> mRetailerViews;

    private RetailerInterestAdapter mRetailerInterestAdapter;
    /**
     * The local notifications flag decides the switch state, the sounds switch's enabled state and
     * the retailer views' visibility, and it is written back on pause.
     */
    private boolean mExpressNotificationsSetting;
    private boolean mNotificationSoundsSetting;
    /**
     * Stays false until fetched settings have been copied into the flags, so later filter edits
     * cannot overwrite a switch the user has toggled since then.
     */
    private boolean mFetchedSettingsApplied;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retailer_interest);
        // Injection must come after setContentView, because every bound view is required to exist
        // in the inflated layout.
        ButterKnife.inject(this);

        ActionBarHelper.configureActionBar(this, true);
        setTitle("Alerts");

        // Hide the group indicator and keep groups from collapsing on click
        mListView.setGroupIndicator(null);
        // Returning true consumes the group click, so a tap on a header can never collapse the
        // group.
        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });

        mRetailerInterestAdapter = new RetailerInterestAdapter(this, this);
        mListView.setAdapter(mRetailerInterestAdapter);

        // getGroupCount is fixed at 2, so both groups are expanded here even before any retailers
        // arrive.
        for (int i = 0; i < mRetailerInterestAdapter.getGroupCount(); i++) {
            mListView.expandGroup(i);
        }

        // Fires on every adapter notifyDataSetChanged, filter edits included. The fetched settings
        // replace both settings only once, on the first run after a fetched value has arrived.
        mRetailerInterestAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override public void onChanged() {
                // If the response carries only one of the two values, updateSettings still runs
                // once and sets the missing one to false.
                if (!mFetchedSettingsApplied && (mRetailerInterestAdapter.getNotificationsEnabled() != null
                        || mRetailerInterestAdapter.getSoundsEnabled() != null)) {
                    mFetchedSettingsApplied = true;
                    updateSettings();
                }
                updateUI();
            }
        });
        // The fetch is asynchronous and reports back only through the observer above, so that
        // observer has to be registered before this call.
        mRetailerInterestAdapter.startRequest();

        mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                // Filtering already happens on every text change, so submitting only drops focus
                // from the search field.
                mSearchView.clearFocus();
                return false;
            }

            @Override public boolean onQueryTextChange(String newText) {
                // Each keystroke refilters both groups; the adapter strips whitespace from the
                // query first.
                mRetailerInterestAdapter.setFilter(newText);
                return false;
            }
        });

        mListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                ExpandableListAdapter adapter = parent.getExpandableListAdapter();
                ExpressRetailer retailer = (ExpressRetailer)adapter.getChild(groupPosition, childPosition);
                // The flag is flipped on the shared object, so the retailer stays in its current
                // group until a later fetch rebuilds the lists.
                retailer.interested = !retailer.interested;
                // Only the tapped row's icon is updated directly; the adapter is not notified
                // here.
                ImageView iv = (ImageView)view.findViewById(R.id.interested);
                iv.setImageResource(retailer.interested? R.drawable.interested_green : R.drawable.interested_gray);

                KeyRingExpressApi.Client api = new KeyRingExpressApi.Client(RetailerInterestActivity.this);
                // Adding interest sends a post and removing it sends a delete, matching the state
                // the icon now shows.
                if (retailer.interested)
                    api.postRetailerInterest(retailer);
                else
                    api.deleteRetailerInterest(retailer);

                return true;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Stored values replace the flags on every resume; after that, fetched settings may
        // override them once.
        mExpressNotificationsSetting = getCachedNotificationsEnabled();
        mNotificationSoundsSetting = getCachedSoundsEnabled();

        updateUI();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Both settings are stored and submitted on every pause, even when they have not changed.
        setCachedNotificationsEnabled(mExpressNotificationsSetting);
        setCachedSoundsEnabled(mNotificationSoundsSetting);

        RetailerInterestSettings.submitSettings(this, mExpressNotificationsSetting, mNotificationSoundsSetting);
    }

    private void updateUI() {
        // setChecked calls the bound listener only when the state changes; the notifications
        // handler then stores the same value and calls updateUI again, where setChecked changes
        // nothing.
        mExpressNotificationsSettingSwitch.setChecked(mExpressNotificationsSetting);
        mNotificationSoundsSwitch.setChecked(mNotificationSoundsSetting);

        updateVisibility();
    }

    private void updateVisibility() {
        // With notifications off, the sounds switch is disabled and the list and search view are
        // hidden, while the sounds flag keeps its value.
        if (mExpressNotificationsSetting) {
            mNotificationSoundsSwitch.setEnabled(true);
            ButterKnife.apply(mRetailerViews, VISIBILITY, View.VISIBLE);
        } else {
            mNotificationSoundsSwitch.setEnabled(false);
            ButterKnife.apply(mRetailerViews, VISIBILITY, View.GONE);
        }
    }

    private void updateSettings() {
        Boolean notificationsEnabled = mRetailerInterestAdapter.getNotificationsEnabled();
        // A null value becomes false; for example, notifications true with sounds null gives true
        // and false.
        mExpressNotificationsSetting = notificationsEnabled != null && notificationsEnabled;

        Boolean soundsEnabled = mRetailerInterestAdapter.getSoundsEnabled();
        mNotificationSoundsSetting = soundsEnabled != null && soundsEnabled;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home button closes the screen and counts as handled.
                finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onClickMoreInfoButton(String text) {
        // Show modal pop up dialog
        new AlertDialog.Builder(this)
            .setMessage(text)
            .setPositiveButton("OK", null)
            .create()
            .show();
    }

    /**
     * The full UI refresh is needed because this flag also controls the sounds switch's enabled
     * state and the visibility of the retailer views.
     */
    void onExpressNotificationsSettingsCheckedChanged(boolean checked) {
        mExpressNotificationsSetting = checked;
        updateUI();
    }

    void onNotificationSoundsSettingsCheckedChanged(boolean checked) {
        // No refresh follows, because nothing else on screen depends on the sounds flag.
        mNotificationSoundsSetting = checked;
    }

    private boolean getCachedNotificationsEnabled() {
        // Reads the stored notifications value kept by KeyRingExpress for this context.
        return KeyRingExpress.areNotificationsEnabled(this);
    }

    private void setCachedNotificationsEnabled(boolean enabled) {
        KeyRingExpress.setNotificationsEnabled(this, enabled);
    }

    private boolean getCachedSoundsEnabled() {
        // Reads the stored sounds value kept by KeyRingExpress for this context.
        return KeyRingExpress.areSoundsEnabled(this);
    }

    private void setCachedSoundsEnabled(boolean enabled) {
        KeyRingExpress.setSoundsEnabled(this, enabled);
    }
}
