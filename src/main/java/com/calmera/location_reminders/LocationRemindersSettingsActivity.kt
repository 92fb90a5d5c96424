/*
 * Shows the user's saved location reminders and lets them open, delete or retune them. onCreate
 * and the edit-screen callback both reload the reminders from LocationReminderManager and rebuild
 * the screen through setupViews. A swipe removes a row at once, and the server delete is sent only
 * when the undo snackbar closes without undo. Picking a frequency patches every stored reminder,
 * and each patch result is saved back locally through onSuccess. Opening a reminder while logged
 * out goes through a login web view first, then replays the click.
 */
package com.calmera.location_reminders

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import com.ralnebex.kring.google.zxing.client.android.R
import com.ralnebex.kring.google.zxing.client.android.databinding.ActivityLocationRemindersSettingsBinding
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.calmera.activities.BaseKotlinActivity
import com.calmera.activities.GenericWebView
import com.calmera.analytics.MixPanelEvent
import com.calmera.api.DeleteLocationReminderListener
import com.calmera.api.LocationRemindersApi
import com.calmera.api.PatchLocationReminderListener
import com.calmera.api.signature.ApiSignature
import com.calmera.application.MainApplication
import com.calmera.utilities.AppConstants
import com.calmera.utilities.SwipeListener
import com.calmera.utilities.SwipeToDeleteCallback

import okhttp3.Response
import java.net.HttpURLConnection

class LocationRemindersSettingsActivity :
    BaseKotlinActivity(),
    LocationReminderListener,
    FrequencySelectionListener,
    SwipeListener,
    PatchLocationReminderListener {
    companion object {
        /**
         * Result code set when the user leaves by the back key or the up button, so the caller can
         * tell this screen closed normally.
         */
        const val LOCATION_FINISHED = 1
    }

    /**
     * Assigned in onCreate and again in the launcher callback; setupViews reads it, so it must be
     * set before every call to setupViews.
     */
    lateinit var locationReminders: ArrayList<LocationReminder>
    lateinit var binding: ActivityLocationRemindersSettingsBinding
    private lateinit var frequencyRecyclerView: RecyclerView
    private lateinit var frequencyAdapter: LocationFrequencyAdapter
    private lateinit var radiusValue: TextView
    lateinit var locationRemindersRecyclerView: RecyclerView
    lateinit var reminderAdapter: LocationReminderAdapter
    private lateinit var noLocationReminderLayout: ConstraintLayout
    /**
     * Remembers the reminder tapped while logged out, so onActivityResult can replay the tap after
     * login.
     */
    private var notLoggedInReminder: LocationReminder? = null
    /**
     * Kept so enableSwipeToDeleteAndUndo can detach the previous helper when setupViews runs
     * again.
     */
    private var swipeTouchHelper: ItemTouchHelper? = null
    /**
     * When the edit screen returns, reloads reminders from local storage and rebuilds every view,
     * so changes made there show up here.
     */
    private val locationReminderActivityLauncher = getLocationReminderLauncher {
        Log.d("LOC_REMINDER", "OnCallback.")
        locationReminders = LocationReminderManager.getLocationReminders(this)
        setupViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding must exist before setupViews, which looks up all its views through
        // binding.root.
        binding = ActivityLocationRemindersSettingsBinding.inflate(layoutInflater)
        locationReminders = LocationReminderManager.getLocationReminders(this)
        setupViews()
        setContentView(binding.root)

        // setup action bar
        setUpActionBar(
            R.id.toolbar,
            R.id.toolbar_title,
            getString(R.string.location_reminders),
            true,
        )
    }

    override fun onStart() {
        super.onStart()
        MainApplication.getMainApplication(this).mixPanelService.event(
            this,
            MixPanelEvent.screenViewed(
                "location_reminder_settings",
            ),
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Sets the result before super, because super finishes the activity and the result must be
        // in place by then.
        setResult(LOCATION_FINISHED)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            setResultAndFinish(LOCATION_FINISHED)
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Fills in each reminder's logo from the local database, then builds the reminder list, the
     * radius label and the frequency list. The first reminder supplies the shown frequency and
     * radius, since frequency changes are applied to all reminders alike.
     */
    private fun setupViews() {
        val firstLocReminder = if (locationReminders.size > 0) locationReminders[0] else null

        // assign retailer logo
        locationReminders.map { reminder ->
            val retailer =
                (application as MainApplication).getKeyRingDatabase(this)
                    .findClientRetailerById(
                        reminder.retailer_id,
                    )
            reminder.logoUrl = retailer?.customLogoUrl
        }

        noLocationReminderLayout = binding.root.findViewById(R.id.noLocationRemindersLayout)
        locationRemindersRecyclerView = binding.root.findViewById(R.id.remindersRecyclerView)
        frequencyRecyclerView = binding.root.findViewById(R.id.frequencyRecyclerView)
        radiusValue = binding.root.findViewById(R.id.reminderRadiusValue)

        reminderAdapter =
            LocationReminderAdapter(
                this,
                locationReminders,
                this,
            )
        locationRemindersRecyclerView.adapter = reminderAdapter
        // Default label used when there are no reminders or the first one has a null radius; for
        // example a first reminder with radius 500 replaces it with that value.
        radiusValue.text =
            getString(R.string.radius_value, "1000")
        if (firstLocReminder !== null) {
            frequencyAdapter =
                LocationFrequencyAdapter(
                    this,
                    firstLocReminder.reminder_frequency,
                    this,
                )
            firstLocReminder.radius?.let {
                radiusValue.text =
                    getString(
                        R.string.radius_value,
                        it,
                    )
            }
        } else {
            // With an empty list the frequency adapter gets no current selection.
            frequencyAdapter =
                LocationFrequencyAdapter(
                    this,
                    null,
                    this,
                )
        }
        frequencyRecyclerView.adapter = frequencyAdapter
        // Re-attached on every rebuild because the reminder adapter has just been replaced.
        enableSwipeToDeleteAndUndo()
    }

    private fun setResultAndFinish(result: Int) {
        setResult(result)
        finish()
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        when {
            // Any cancelled result closes this screen, whatever the request code, so this check
            // comes before the login check.
            resultCode == Activity.RESULT_CANCELED -> {
                finish()
            }
            // Request code 3 is the login web view launched from onClick; on return the stored
            // reminder is tapped again, and the login check runs again.
            requestCode == 3 -> {
                this.notLoggedInReminder?.let { onClick(it) }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun isEmpty() {
        // Only shows the empty-state layout; nothing here hides it again once reminders exist.
        noLocationReminderLayout.visibility = View.VISIBLE
    }

    override fun onClick(locationReminder: LocationReminder) {
        // Logged-in users go straight to the edit screen; others are sent to log in first.
        if (AppConstants.isLoggedIn(
                this,
            )
        ) {
            Log.d("LOC_REMINDER", "clicked reminder: " + locationReminder.retailerName)
            LocationReminderEventManager.locationReminderEditReminderSettings(
                locationReminder.retailer_id,
                locationReminder.retailerName!!,
                MainApplication.getMainApplication(this),
            )
            locationReminderActivityLauncher.launch(
                LocationRemindersActivity.getInstance(
                    this,
                    locationReminder.retailer_id,
                    true,
                    false,
                ),
            )
        } else {
            this.notLoggedInReminder = locationReminder
            val url =
                ApiSignature.appendApiSignatureToUri(
                    this,
                    AppConstants.Urls.LOGIN_URL,
                )
            startActivityForResult(
                GenericWebView.createIntent(
                    this,
                    url,
                ),
                3,
            )
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        // Position and item are captured before removal so undo and failure can restore the same
        // item at the same index.
        val position = viewHolder.adapterPosition
        val item = reminderAdapter.getData()[position]
        var hasBeenRestored = false

        // item is kept for undo purpose
        reminderAdapter.removeItem(position)

        // With no network nothing is deleted: the row is put back as soon as the warning snackbar
        // appears, undoing the swipe.
        if (!isNetworkAvailable(this)) {
            binding.root.noNetworkSnackbar(
                getString(R.string.no_network),
                Color.YELLOW,
                object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                    override fun onDismissed(
                        transientBottomBar: Snackbar,
                        event: Int,
                    ) {
                        super.onDismissed(transientBottomBar, event)
                    }

                    override fun onShown(sb: Snackbar?) {
                        super.onShown(sb)

                        // restore item to undo ui changes
                        reminderAdapter.restoreReminder(item, position)
                        locationRemindersRecyclerView.scrollToPosition(position)
                    }
                },
            )
            return
        }

        val snackbar =
            Snackbar.make(binding.root, "${item.retailerName} was removed from the list.", Snackbar.LENGTH_LONG)
        // Undo restores the row and sets the flag. Tapping the action also dismisses the snackbar,
        // so onDismissed still runs, and the flag is what stops the delete.
        snackbar.setAction("UNDO") {
            reminderAdapter.restoreReminder(item, position)
            locationRemindersRecyclerView.scrollToPosition(position)
            hasBeenRestored = true
        }
        snackbar.setActionTextColor(Color.YELLOW)
        snackbar.addCallback(object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
            override fun onDismissed(
                transientBottomBar: Snackbar,
                event: Int,
            ) {
                super.onDismissed(transientBottomBar, event)
                // Covers timeout, swipe-away and any other dismissal without undo; each of these
                // goes on to delete on the server.
                if (hasBeenRestored) return

                // Delete when snackbar dismisses
                item.id?.let { itemId ->
                    LocationRemindersApi.deleteLocationReminder(
                        itemId,
                        ApiSignature.getApiSignatureMap(
                            this@LocationRemindersSettingsActivity,
                        ),
                        object : DeleteLocationReminderListener {
                            override fun onSuccess() {
                                LocationReminderEventManager.locationReminderEditReminderRemovedSettings(
                                    item.retailer_id,
                                    item.retailerName!!,
                                    MainApplication.getMainApplication(this@LocationRemindersSettingsActivity),
                                )
                                // Local storage and the in-memory list are updated only after the
                                // server confirms, so a failed call leaves both intact.
                                LocationReminderManager.deleteLocationReminder(
                                    this@LocationRemindersSettingsActivity,
                                    item,
                                )
                                locationReminders.remove(item)

                                // Removing the last reminder switches the screen to its empty
                                // state.
                                if (locationReminders.size == 0) {
                                    isEmpty()
                                }
                            }

                            override fun onFailure(response: Response) {
                                // A 401 also asks the user to log in again, but the row is still
                                // restored and the failure snackbar is still shown.
                                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                                    MainApplication.getMainApplication(this@LocationRemindersSettingsActivity)
                                        .showLoginPrompt(
                                            this@LocationRemindersSettingsActivity,
                                        )
                                }
                                reminderAdapter.restoreReminder(item, position)
                                locationRemindersRecyclerView.scrollToPosition(position)
                                val snack =
                                    Snackbar.make(
                                        binding.root,
                                        "${item.retailerName} failed to delete.",
                                        Snackbar.LENGTH_SHORT,
                                    )
                                snack.setActionTextColor(Color.RED)
                                snack.show()
                            }
                        },
                    )
                }
            }
        })
        snackbar.show()
    }

    private fun enableSwipeToDeleteAndUndo() {
        // Detaching first stops a second helper from handling swipes on the same RecyclerView
        // after setupViews runs again.
        swipeTouchHelper?.attachToRecyclerView(null)
        val swipeToDeleteCallback: SwipeToDeleteCallback = SwipeToDeleteCallback(this, this)
        val itemTouchHelper = ItemTouchHelper(swipeToDeleteCallback)
        itemTouchHelper.attachToRecyclerView(locationRemindersRecyclerView)
        swipeTouchHelper = itemTouchHelper
    }

    /*
     Multi-Reminder frequency change
     */
    override fun onSelection(frequency: Int) {
        // Reads the stored reminders, not the ones on screen, and sends one patch per reminder;
        // each result arrives in onSuccess or onFailure below.
        val list = LocationReminderManager.getLocationReminders(this)
        list.map { reminder ->
            reminder.reminder_frequency = frequency

            LocationRemindersApi.patchLocationReminder(
                reminder,
                ApiSignature.getApiSignatureMap(this),
                this,
            )
        }

        // Codes 0, 1 and 2 each log their own analytics event; any other code is patched but logs
        // nothing.
        when (frequency) {
            0 -> {
                LocationReminderEventManager.locationReminderFrequencyChangedEvery(MainApplication.getMainApplication(this))
            }
            1 -> {
                LocationReminderEventManager.locationReminderFrequencyChangedHour(MainApplication.getMainApplication(this))
            }
            2 -> {
                LocationReminderEventManager.locationReminderFrequencyChangedDay(MainApplication.getMainApplication(this))
            }
        }
    }

    /**
     * Runs once per successful patch and saves the server's copy of that reminder to local
     * storage.
     */
    override fun onSuccess(locationReminder: LocationReminder) {
        LocationReminderManager.addOrUpdateLocationReminder(
            this,
            locationReminder,
        )
    }

    override fun onFailure(response: Response) {
        // Failed patches other than 401 are ignored, so local storage keeps the old frequency for
        // those reminders.
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            MainApplication.getMainApplication(this).showLoginPrompt(
                this,
            )
        }
    }
}
