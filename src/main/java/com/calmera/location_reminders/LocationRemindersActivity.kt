/*
 * Shows location reminders for one retailer on a map, after merging the server's reminders into
 * the list stored on the device. Control runs as a chain of callbacks: onCreate loads the stored
 * list and calls getLocationRemindersFromApi, which on success or failure calls setMapFragment,
 * which calls fetchLocation, whose nearby-retailer request reports back to this activity's
 * onSuccess or onFailure. The locationReminders field is shared along the way: the merge writes
 * into it, setMapFragment scans it for the reminder to edit, and onSuccess clears and refills it
 * for the map fragment. Without a network the chain stops, and the activity finishes once the
 * snackbar is dismissed.
 */
package com.calmera.location_reminders

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import com.ralnebex.kring.google.zxing.client.android.R
import com.ralnebex.kring.google.zxing.client.android.databinding.ActivityLocationRemindersBinding
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.calmera.activities.BaseKotlinActivity
import com.calmera.api.GetLocationRemindersListener
import com.calmera.api.GetNearbyRetailersListener
import com.calmera.api.LocationRemindersApi
import com.calmera.api.models.NearbyRetailer
import com.calmera.api.signature.ApiSignature
import com.calmera.application.MainApplication
import okhttp3.Response
import java.net.HttpURLConnection
import java.util.UUID

class LocationRemindersActivity : BaseKotlinActivity(), GetNearbyRetailersListener {
    /**
     * Stays -1 when the intent carries no retailer id; setMapFragment never picks an edit reminder
     * for -1 or 0.
     */
    private var retailerId: Long = -1
    private var isEdit: Boolean = false
    private var isCard: Boolean = false
    private lateinit var binding: ActivityLocationRemindersBinding
    /**
     * Assigned only in setMapFragment when a stored reminder matches retailerId, so readers must
     * check isInitialized first.
     */
    private lateinit var editReminder: LocationReminder
    private lateinit var locationReminders: ArrayList<LocationReminder>

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d("LOC_REMINDER","onCreate called.")
        super.onCreate(savedInstanceState)

        retailerId = intent.getLongExtra(RETAILER_ID, -1L)
        isEdit = intent.getBooleanExtra(IS_EDIT, false)
        isCard = intent.getBooleanExtra(IS_CARD, false)
        binding = ActivityLocationRemindersBinding.inflate(layoutInflater)

        // The stored list is loaded before any network call so the server merge can update it in
        // place.
        locationReminders = LocationReminderManager.getLocationReminders(this)

        setContentView(binding.root)

        setUpActionBar(R.id.toolbar, R.id.toolbar_title, getString(R.string.location_reminders), true)

        // Nothing after this runs synchronously; the screen is filled by the callbacks that
        // follow.
        getLocationRemindersFromApi(locationReminders)
    }

    private fun getLocationRemindersFromApi(localReminders: ArrayList<LocationReminder>) {
        // Without a network no request is made and the activity finishes when the snackbar is
        // dismissed, whether it timed out or was swiped away.
        if(!isNetworkAvailable(this)) {
            Log.d("LOC_REMINDER","No network.")
            noNetworkSnackbar(getString(R.string.no_network), Color.YELLOW, object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    this@LocationRemindersActivity.finish()
                }
            })
            return
        }

        LocationRemindersApi.getLocationReminders(ApiSignature.getApiSignatureMap(this), object : GetLocationRemindersListener {
            // The parameter shadows the field, while localReminders is the field's own list, so
            // the edits to oldReminders below change the field too.
            override fun onSuccess(locationReminders: List<LocationReminder>) {
                val idToReminderMap = HashMap<Long?, Int?>()

                // The first server reminder's frequency becomes the cached value; -1 from the
                // cache means unset and is replaced by 0. For example, server frequency 2 caches
                // 2, while a null frequency with an empty cache caches 0.
                if (locationReminders.isNotEmpty()) {
                    // Update frequency here
                    locationReminders[0].reminder_frequency?.let {
                        LocationReminderManager.setCachedFrequency(this@LocationRemindersActivity, it)
                    } ?: run {
                        if (LocationReminderManager.getCachedFrequency(this@LocationRemindersActivity) == -1) {
                            // default value 0
                            LocationReminderManager.setCachedFrequency(this@LocationRemindersActivity, 0)
                        }
                    }
                } else {
                    if (LocationReminderManager.getCachedFrequency(this@LocationRemindersActivity) == -1) {
                        // default value 0
                        LocationReminderManager.setCachedFrequency(this@LocationRemindersActivity, 0)
                    }
                }

                // Maps each stored id to its index; stored reminders with a null id are left out
                // and can never be matched.
                localReminders.forEachIndexed { index, reminder ->
                    reminder.id?.let { idToReminderMap[it] = index }
                }

                val newReminders = locationReminders.toMutableList()
                val oldReminders = localReminders
                val newItems = ArrayList<LocationReminder>()
                for (i in newReminders.indices) {
                    // A server reminder with an unknown or null id gets -1 here and is treated as
                    // new.
                    val index = idToReminderMap[newReminders[i].id] ?: -1

                    val reminder = newReminders[i]

                    // A matching local reminder exists: update it with the server version.
                    if (index != -1) {
                        // The local logo and retailer name override the server's only where the
                        // local values are non-null.
                        val oldReminder = oldReminders[index]
                        // Copy logo and retailer name from the local reminder.
                        oldReminder.logoUrl?.let { reminder.logoUrl = it }
                        oldReminder.retailerName?.let { reminder.retailerName = it }

                        // Update reminder frequency
                        reminder.reminder_frequency ?: run {
                            // A missing frequency is filled from the cache, or 0 if the cache is
                            // unset; with cache 3 the reminder gets 3.
                            val frequency = LocationReminderManager.getCachedFrequency(this@LocationRemindersActivity)
                            if (frequency != -1) {
                                reminder.reminder_frequency = frequency;
                            } else {
                                reminder.reminder_frequency = 0
                            }
                        }

                        // Replaced at the same index, so the stored order is kept.
                        oldReminders[index] = reminder
                    } else {
                        reminder.reminder_frequency ?: run {
                            val frequency = LocationReminderManager.getCachedFrequency(this@LocationRemindersActivity)
                            if (frequency != -1) {
                                reminder.reminder_frequency = frequency;
                            } else {
                                reminder.reminder_frequency = 0
                            }
                        }

                        // Reminders not yet stored locally are appended.
                        newItems.add(reminder)
                    }
                }

                // Make sure a frequency is cached.
                if (LocationReminderManager.getCachedFrequency(this@LocationRemindersActivity) == -1) {
                    // default value 0
                    LocationReminderManager.setCachedFrequency(this@LocationRemindersActivity, 0)
                }

                // New reminders are appended only after the loop, so the indices held in the map
                // stay valid while it runs. Stored reminders the server did not return are kept.
                oldReminders.addAll(newItems)
                LocationReminderManager.setLocationReminders(this@LocationRemindersActivity, oldReminders)

                // The map step starts only after the merged list is saved.
                setMapFragment()
            }

            override fun onFailure(response: Response) {
                Log.d("LOC_REMINDERS","Failed to get location reminders.")
                // A 401 also prompts for login, but the flow still continues with the stored list.
                if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    MainApplication.getMainApplication(this@LocationRemindersActivity).showLoginPrompt(
                        this@LocationRemindersActivity)
                }
                setMapFragment()
            }
        })
    }

    // once reminders are loaded, set map fragment
    private fun setMapFragment() {
        if(!isNetworkAvailable(this)) {
            Log.d("LOC_REMINDER","No network.")
            noNetworkSnackbar(getString(R.string.no_network), Color.YELLOW, object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
                override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                    super.onDismissed(transientBottomBar, event)
                    this@LocationRemindersActivity.finish()
                }
            })
            return
        }

        Log.d("LOC_REMINDER","Has network.")
        // set editReminder if applicable
        if (isEdit) {
            // The last matching reminder wins, and ids -1 and 0 never become editReminder.
            // onSuccess reads editReminder only when isEdit is true and a matching reminder was
            // found.
            for (reminder in locationReminders) {
                // Matches on retailer_id; if several reminders match, the last one is kept.
                if (retailerId == reminder.retailer_id) {
                    if (retailerId != -1L && retailerId != 0L) {
                        Log.d("LOC_REMINDER", "Setting edit reminder: $retailerId")
                        editReminder = reminder
                    }
                }
            }
        }

        fetchLocation()
    }

    fun fetchLocation() {
        // Location comes from the application; each update sends a nearby-retailers request with
        // radius 5, and the result lands in this activity's onSuccess or onFailure.
        MainApplication.getMainApplication(this).updateLocationWithCallback(object : LocationUpdateCallback {
            override fun onUpdate(location: Location) {
                val signatureMap = ApiSignature.getApiSignatureMap( this@LocationRemindersActivity )!!
                signatureMap["lon"] = location.longitude.toString()
                signatureMap["lat"] = location.latitude.toString()

                LocationRemindersApi.getNearbyRetailers(retailerId, 5, signatureMap, this@LocationRemindersActivity)
            }
        })
    }

    /**
     * Same request as fetchLocation, but around a chosen point and radius, and the results go to
     * the caller's listener instead of this activity.
     */
    fun searchArea(latLng: LatLng, radius: Int, callback: GetNearbyRetailersListener) {
        val signatureMap = ApiSignature.getApiSignatureMap(this)!!
        signatureMap["lon"] = latLng.longitude.toString()
        signatureMap["lat"] = latLng.latitude.toString()

        LocationRemindersApi.getNearbyRetailers(retailerId, radius, signatureMap, callback)
    }

    /**
     * The callback is attached before show so that dismissal is reported to it.
     */
    fun noNetworkSnackbar(message: String, color: Int, callback: BaseTransientBottomBar.BaseCallback<Snackbar>) {
        val snackbar = Snackbar.make(binding.root, message, Snackbar.LENGTH_LONG)
            .addCallback(callback)
        snackbar.setActionTextColor(color)
        snackbar.show()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back and the toolbar home button both return result code 1 before closing.
        setResultAndFinish(1)
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResultAndFinish(1)
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    fun setResultAndFinish(resultCode: Int) {
        setResult(resultCode)
        finish()
    }

    /**
     * Builds the fragment's list: the edit reminder first, when there is one, then one new
     * reminder per nearby store, leaving out the store at the edit reminder's address and stores
     * with no name.
     */
    override fun onSuccess(nearbyRetailers: List<NearbyRetailer>) {
        val mainApplication = application as MainApplication
        // The caller retailer's custom logo is applied to every reminder built here; it is null if
        // the database has no such retailer.
        val callerRetailer = mainApplication.getKeyRingDatabase(this).findClientRetailerById(retailerId)
        val logoUrl = callerRetailer?.customLogoUrl
        // The field no longer holds the stored reminders from here on; it now carries only what
        // the map fragment will show.
        locationReminders.clear()
        // Without a stored reminder to edit, the map opens in add mode.
        val editing = isEdit && this::editReminder.isInitialized
        if (editing) {
            Log.d("LOC_REMINDERS", "editReminder: " + editReminder.retailer_id)
            editReminder.logoUrl = logoUrl
            locationReminders.add(editReminder)
        }

        for (nearbyRetailer in nearbyRetailers) {

            // skip if this is editReminder
            if (editing) {
                val addr = nearbyRetailer.address
                if (editReminder.address == addr) {
                    continue
                }
            }

            if (nearbyRetailer.store_name == null) {
                continue
            }

            // Each new reminder gets a random location id, so stores never share one.
            val locationId = UUID.randomUUID().toString()

            // Coordinates are turned into strings with templates, and store_name was checked for
            // null just above.
            locationReminders.add(
                LocationReminder(
                    null,
                    locationId,
                    null,
                    retailerId,
                    null,
                    null,
                    nearbyRetailer.address,
                    "1000",
                    "${nearbyRetailer.lat}",
                    "${nearbyRetailer.lng}",
                    null,
                    null,
                    logoUrl,
                    nearbyRetailer.store_name!!
                )
            )
        }

        // The response can arrive after the activity has started finishing; a fragment transaction
        // then is skipped.
        if (isFinishing || isDestroyed) {
            return
        }
        val transaction = supportFragmentManager.beginTransaction()
        // commitAllowingStateLoss keeps the commit from throwing if state was already saved;
        // replace swaps out any earlier map fragment in the container.
        transaction.replace(R.id.fragmentContainer, LocationRemindersMapFragment.getInstance(retailerId, editing, isCard, locationReminders), "locationRemindersMapFragment").commitAllowingStateLoss()
    }

    /**
     * Any failure of the nearby request closes the activity; a 401 first shows the login prompt.
     */
    override fun onFailure(response: Response) {
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
            MainApplication.getMainApplication(this).showLoginPrompt(this)
        }
        Log.d("LOC_REMINDER","Request: " + response.request())
        Log.d("LOC_REMINDER","Get nearby retailers failed: " + response.code())
        finish()
    }


    companion object {
        /**
         * Callers use this to build the launch intent; the keys match the extras read in onCreate.
         */
        fun getInstance(context: Context, retailerId: Long, isEdit: Boolean, isCard: Boolean): Intent {
            val intent = Intent(context, LocationRemindersActivity::class.java)
            intent.putExtra(RETAILER_ID, retailerId)
            intent.putExtra(IS_EDIT, isEdit)
            intent.putExtra(IS_CARD, isCard)
            return intent
        }

        private const val TAG = "LOCATION_REMINDER_ACTIVITY"

        const val RETAILER_ID = "retailerId"
        const val IS_EDIT = "isEdit"
        const val IS_CARD = "isCard"

        const val FINISHED_DELETE = 1001
        const val FINISHED_ADD = 1002
        const val FINISHED_EDIT = 1003
    }
}
