/*
 * Shows location reminders as pins on a Google map inside a fragment, and lets the user pick a
 * store pin to add a reminder, or edit, clear the note of, or delete an existing one. Once the map
 * is ready, the device location is taken from the application's cached fix, the fused provider's
 * last location or one fresh update, and only after that are the reminder pins placed. So the
 * camera is positioned first and the markers follow. The reminder list, the marker list and the
 * address map are shared state that the marker helpers keep in step. All three are replaced
 * together when a search of the visible area returns nearby retailers. User actions arrive through
 * the callbacks this fragment implements, go to the reminders API after a network check, and end
 * in a success or error banner whose closing can bring back the search button.
 */
package com.calmera.location_reminders

import android.Manifest
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionManager
import com.applovin.sdk.AppLovinSdkUtils
import com.ralnebex.kring.google.zxing.client.android.R
import com.ralnebex.kring.google.zxing.client.android.databinding.FragmentLocationRemindersMapBinding
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.calmera.api.DeleteLocationReminderListener
import com.calmera.api.GetNearbyRetailersListener
import com.calmera.api.LocationRemindersApi
import com.calmera.api.PatchLocationReminderListener
import com.calmera.api.models.NearbyRetailer
import com.calmera.api.signature.ApiSignature
import com.calmera.application.MainApplication
import com.calmera.dialog.ConfirmDeleteLocationReminderDialog
import com.calmera.dialog.ConfirmDeleteReminderListener
import com.squareup.picasso.Picasso
import java.net.HttpURLConnection
import java.util.UUID
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt
import okhttp3.Response

/**
 * Built only through getInstance in the companion, since the primary constructor is private. The
 * init block at the bottom copies the arguments into the fields declared without initializers.
 */
class LocationRemindersMapFragment private constructor(retailerId: Long, isEdit: Boolean, isCard: Boolean, locationReminders: ArrayList<LocationReminder>) :
    Fragment(), OnMapReadyCallback, MarkerClickListener, GetNearbyRetailersListener, ModalCallback,
    ConfirmDeleteReminderListener {

    // The fragment manager re-creates fragments through a public no-arg constructor; the activity
    // then loads the reminders again and replaces this one.
    constructor() : this(-1L, false, false, ArrayList())

    /**
     * Retailer id stamped onto every reminder built from a nearby-retailer search result in
     * onSuccess.
     */
    val retailerId: Long
    /**
     * Chooses between edit mode and add mode. In edit mode the first reminder in the list is the
     * one being edited. It is set to false after a delete, so later pin, note and note-removal
     * events are reported as add-mode events.
     */
    var isEdit: Boolean
    /**
     * Only matters in edit mode, where it picks the card or the settings variant of each analytics
     * event.
     */
    var isCard: Boolean
    /**
     * Assigned in onMapReady. The search button, the location code and every marker helper read
     * it, so none of them may run before the map callback.
     */
    private lateinit var map: GoogleMap
    // List of all location reminders in the local region
    val locationReminders: ArrayList<LocationReminder>
    // List of all markers currently on the map
    private val markers = ArrayList<Marker>()
    // Hash map of reminders (address string --> boolean value)
    private var remindersMap = HashMap<String, Boolean>()
    /**
     * Box grown by each pin that counts toward the zoom. It is null until the first such pin, and
     * reset to null before a new search's pins so the zoom covers only the new results.
     */
    private var bounds: LatLngBounds? = null
    private lateinit var searchButton: Button
    private lateinit var reminderLayout: ConstraintLayout
    private lateinit var noteEditText: EditText
    private lateinit var mapFragment: SupportMapFragment
    private lateinit var locationReminderInfoWindowAdapter: LocationReminderInfoWindowAdapter
    lateinit var picasso: Picasso
    /**
     * Logo URL given to reminders built from search results. It is kept from the first reminder
     * before the list is cleared, or taken from the reminder sent in onEdit.
     */
    private var logoUrl: String? = null
    /**
     * Set by setMarkers to the first reminder in edit mode and replaced by updateEditReminder
     * after a successful patch. onEdit, onRemove and onConfirm read it, so edit mode must have
     * placed its markers first.
     */
    lateinit var editReminder: LocationReminder
    private var editLatLng: LatLng? = null
    /**
     * The highlighted blue pin. onPinSelected and removeEditReminder turn it back to the red
     * default.
     */
    private var currentMarker: Marker? = null

    /**
     * Set when a banner hides a search button that was visible, so onFinished shows it again only
     * in that case.
     */
    private var shouldShowSearch = false

    lateinit var binding: FragmentLocationRemindersMapBinding
    private lateinit var fusedLocationProviderClient: FusedLocationProviderClient
    /**
     * Becomes true on the first fresh location. From then on, the fused provider's last location
     * and the cached fix no longer move the camera over it.
     */
    private var updatedLocation = false
    /**
     * Receives the single update requested in setDeviceLocation, then moves the camera and places
     * the markers around it.
     */
    private val locationCallback: LocationCallback = object : LocationCallback() {
        override fun onLocationResult(locationResult: LocationResult) {

            Log.d(LOG_TAG, "location result updated.")
            updatedLocation = true
            locationResult?.let {
                locationResult.lastLocation?.let {lastLocation ->
                    moveCameraAndSetMarkers(lastLocation)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Location client shared through the application object, so the request in
        // setDeviceLocation and the removal in onDestroyView act on the same client.
        fusedLocationProviderClient = MainApplication.getMainApplication(requireActivity()).fusedLocationProviderClient
        picasso = Picasso.get()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLocationRemindersMapBinding.inflate(inflater, container, false)
        val root: View = binding.root

        reminderLayout = binding.root.findViewById(R.id.reminderLayout)
        searchButton = binding.root.findViewById(R.id.searchButton)
        noteEditText = binding.root.findViewById(R.id.reminderNote)

        // The map lives in a child fragment. getMapAsync calls onMapReady once the map can be
        // used.
        mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment
        mapFragment.getMapAsync(this)

        // Searches around the current camera centre, with half the visible diagonal as the radius.
        searchButton.setOnClickListener {
            val center = map.cameraPosition.target
            searchThisArea(center)
        }

        return root
    }

    override fun onDestroyView() {
        // Stops location updates before the view is torn down, so the callback cannot move the map
        // or touch views that no longer exist.
        fusedLocationProviderClient.removeLocationUpdates(locationCallback)
        super.onDestroyView()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        map = googleMap
        // Both branches install the same camera listener and the same setup. Only with fine or
        // coarse location permission is the my-location layer turned on.
        if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
            ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            map.isMyLocationEnabled = true
            // Any camera movement offers a search of the area now shown.
            map.setOnCameraMoveStartedListener {
                searchButton.visibility = View.VISIBLE
            }
            setupMap(isEdit)
        } else {
            map.setOnCameraMoveStartedListener {
                searchButton.visibility = View.VISIBLE
            }
            setupMap(isEdit)
        }
    }

    // Sets up the Adapter for infoWindow, then the marker handling for edit or add mode
    private fun setupMap(isEdit: Boolean) {
        // The adapter is given this fragment, and the overridden callbacks below (onAdd, onEdit,
        // onRemove, onNoteAdded, onDeleteNoteButton, onPinSelected) are what it can call.
        locationReminderInfoWindowAdapter = LocationReminderInfoWindowAdapter(reminderLayout, requireContext(), picasso, isEdit, this)
        map.setInfoWindowAdapter(locationReminderInfoWindowAdapter)
        if (isEdit) {
            setupEdit()
        } else {
            isAdd()
        }
    }

    // Sets the edit reminder to its new state after a successful patch
    fun updateEditReminder(editedLocationReminder: LocationReminder) {
        // Matches by address, not id, in both the reminder list and the marker list, and the last
        // match wins. Marker tags that match are retagged in the loop either way, but the list
        // entry, the edit reminder and the info window change only when both lists held a match.
        Log.d(LOG_TAG, "edit address: " + editedLocationReminder.address)
        var oldIndex = -1
        for ((i, candidateReminder) in locationReminders.withIndex()) {
            Log.d(LOG_TAG, "candidate address: " + candidateReminder.address)
            if (editedLocationReminder.address == candidateReminder.address) {
                Log.d(LOG_TAG, "match: " + editedLocationReminder.id)
                oldIndex = i
            }
        }
        var oldMarkerIndex = -1
        for ((i, marker) in markers.withIndex()) {
            // Every marker is tagged with its reminder when it is added, which this cast relies
            // on.
            if ((marker.tag as LocationReminder).address == editedLocationReminder.address) {
                Log.d(LOG_TAG, "found: " + (marker.tag as LocationReminder).id)
                marker.tag = editedLocationReminder
                oldMarkerIndex = i
            }
        }
        if(oldIndex != -1 && oldMarkerIndex != -1) {
            locationReminders[oldIndex] = editedLocationReminder
            markers[oldMarkerIndex].tag = editedLocationReminder
            editReminder = editedLocationReminder
            // Reloads the open info window from the patched marker while staying in edit mode.
            locationReminderInfoWindowAdapter.setIsEdit(true)
            locationReminderInfoWindowAdapter.setInfoWindowData(markers[oldMarkerIndex])
        }
    }

    /**
     * Drops the deleted reminder from the list, turns the highlighted pin back to red, hides the
     * reminder layout and leaves edit mode. The pin itself stays on the map.
     */
    private fun removeEditReminder(reminderToRemove: LocationReminder) {
        var containsReminder = false
        for (reminder in locationReminders) {
            if (reminderToRemove.id == reminder.id) {
                containsReminder = true
            }
        }
        if (containsReminder) {
            // remove relies on the reminder's equality, while the check above compares ids.
            locationReminders.remove(reminderToRemove)
        }

        // reset current marker to the default red pin
        currentMarker?.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
        reminderLayout.visibility = View.GONE
        isEdit = false
        locationReminderInfoWindowAdapter.setIsEdit(false)
    }

    // Add mode: locates the device and initializes the listener for onMarkerClick
    private fun isAdd() {
        // Markers are not placed here. They are placed once setDeviceLocation has settled on a
        // location.
        setDeviceLocation()
        // set to highlight currently selected marker (to be used when adding reminders)
        map.setOnMarkerClickListener { marker: Marker ->
            Log.d(LOG_TAG, "isAdd")
            // Returning false below lets the map's default click handling run afterwards.
            marker.hideInfoWindow()
            val locationReminder = marker.tag as LocationReminder
            Log.d(LOG_TAG, "Add locationReminder: " + locationReminder.id)
            onPinSelected(locationReminder)
            false
        }
    }

    private fun setupEdit() {
        // Click handling matches add mode. The mode difference shows in the adapter's flag and in
        // the events onPinSelected logs.
        setDeviceLocation()
        map.setOnMarkerClickListener { marker: Marker ->
            Log.d(LOG_TAG, "isEdit")
            marker.hideInfoWindow()
            val locationReminder = marker.tag as LocationReminder
            Log.d(LOG_TAG, "Edit locationReminder: " + locationReminder.id)
            onPinSelected(locationReminder)
            false
        }
    }

    // add marker to map and locationReminders (if we haven't already), and to
    // hash map
    private fun addMarker(locationReminder: LocationReminder) {
        // A duplicate address skips the new pin but still re-zooms to the bounds. A null address
        // is never recorded, so such reminders are never treated as duplicates.
        val addressExists = remindersMap.getOrDefault(locationReminder.address, false)
        if (!addressExists) {
            if (locationReminder.address != null) {
                remindersMap[locationReminder.address!!] = true
            }
            locationReminders.add(locationReminder)
            val latLng = LatLng(
                locationReminder.latitude.toDouble(),
                locationReminder.longitude.toDouble()
            )
            val marker = map.addMarker(
                MarkerOptions().position(
                    LatLng(
                        locationReminder.latitude.toDouble(),
                        locationReminder.longitude.toDouble()
                    )
                )
            )
            if (marker != null) {
                marker.tag = locationReminder
            }
            if (marker != null) {
                markers.add(marker)
            }
            // Example: a first pin at (40.0, -75.0) gives a zero-size box at that point, and a
            // second at (40.1, -75.2) widens it to span both.
            bounds = if (bounds == null) {
                LatLngBounds(latLng, latLng)
            } else {
                bounds!!.including(latLng)
            }
        }
        // then zoom map around markers
        if (bounds != null){
            // A padding of 150 pixels keeps edge pins off the map border. The search button is
            // hidden because the area shown now holds the results.
            map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds!!, 150))
            searchButton.visibility = View.GONE
        }
    }

    // same use as above, but doesn't affect the zoom of the map
    private fun addMarkerNoBounds(locationReminder: LocationReminder): Marker? {
        // Used for the edit pin after a search. The pin is blue, returned so it can become
        // currentMarker, and kept out of bounds so the zoom fits only the search results. Returns
        // null for a duplicate address.
        val addressExists = remindersMap.getOrDefault(locationReminder.address, false)
        if (!addressExists) {
            if (locationReminder.address != null) {
                remindersMap[locationReminder.address!!] = true
            }
            locationReminders.add(locationReminder)
            Log.d(LOG_TAG, "Lat: " + locationReminder.latitude)
            Log.d(LOG_TAG, "Lon: " + locationReminder.longitude)

            val marker = map.addMarker(
                MarkerOptions().position(
                    LatLng(
                        locationReminder.latitude.toDouble(),
                        locationReminder.longitude.toDouble()
                    )
                ).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE))
            )
            if (marker != null) {
                marker.tag = locationReminder
            }
            if (marker != null) {
                markers.add(marker)
            }
            return marker
        }
        return null
    }

    // For searching with GoogleMaps UI
    private fun searchThisArea(latLng: LatLng) {
        // The outcome comes back to this fragment's onSuccess or onFailure, because this is passed
        // as the listener.
        val locationRemindersActivity = activity as LocationRemindersActivity
        searchButton.visibility = View.GONE
        locationRemindersActivity.searchArea(
            latLng,
            mapVisibleRadiusInMiles, this
        )
    }

    private fun showNoLocations() {
        // This fragment is the callback, so onFinished can restore the search button when the
        // banner closes.
        displayErrorBannerWithCallback(getString(R.string.no_stores_found), this)
    }

    // Adds all location reminders to the map
    private fun setMarkers() {
        // Draws every reminder in the list but does not record addresses in remindersMap. In edit
        // mode, index 0 is treated as the reminder under edit: it is drawn blue, made current,
        // loaded into the info window and stored as editReminder.
        var lastAdded: Marker? = null
        if (locationReminders.isEmpty()) {
            showNoLocations()
            return
        } else{

            for ((i, currentReminder) in locationReminders.withIndex()) {
                val lastAddedLatLng = LatLng(
                    currentReminder.latitude.toDouble(),
                    currentReminder.longitude.toDouble()
                )
                // Example: in edit mode with three reminders, index 0 gets a blue pin and indexes
                // 1 and 2 get default red pins. In add mode all three are red.
                lastAdded = if (isEdit && i == 0) {
                    map.addMarker(
                        MarkerOptions().position(
                            LatLng(
                                currentReminder.latitude.toDouble(),
                                currentReminder.longitude.toDouble()
                            )
                        ).icon(BitmapDescriptorFactory.defaultMarker((BitmapDescriptorFactory.HUE_BLUE)))
                    )
                } else {
                    map.addMarker(
                        MarkerOptions().position(
                            LatLng(
                                currentReminder.latitude.toDouble(),
                                currentReminder.longitude.toDouble()
                            )
                        )
                    )
                }
                if (isEdit && i == 0) {
                    currentMarker = lastAdded
                }
                if (lastAdded != null) {
                    lastAdded.tag = currentReminder
                }

                if (lastAdded != null) {
                    markers.add(lastAdded)
                }
                if (isEdit && i == 0) {
                    if (lastAdded != null) {
                        Log.d(LOG_TAG, "EditReminder is 0")
                        locationReminderInfoWindowAdapter.setInfoWindowData(lastAdded)
                    }
                    editLatLng = lastAddedLatLng
                    editReminder = currentReminder
                }
                // Every reminder widens the bounds, including the edit pin. Only add mode uses
                // them for the camera.
                bounds = if (bounds == null) {
                    LatLngBounds(lastAddedLatLng, lastAddedLatLng)
                } else {
                    bounds!!.including(lastAddedLatLng)
                }
            }
                // center the map on the edit pin
            if (isEdit) {
                // Edit mode zooms to level 15 on the edit pin instead of fitting all pins.
                val currentReminder = currentMarker?.tag as LocationReminder
                map.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(
                        LatLng(
                            currentReminder.latitude.toDouble(),
                            currentReminder.longitude.toDouble()
                        ), 15.0f
                    )
                )
            } else {
                // then zoom map to show all locations
                if (bounds != null) {
                    // In add mode this replaces the zoom-15 move done just before in
                    // moveCameraAndSetMarkers.
                    map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds!!, 150))
                    searchButton.visibility = View.GONE
                }
            }

        }
    }

    // Show a success modal and call listener on finish
    fun displaySuccessBannerWithCallback(parent: ViewGroup, text: String, layoutView: View, textView: TextView, callback: ModalCallback) {

        // The slide is limited to the success banner layout and lasts 600 ms. SuccessBannerTimer
        // receives the same parent, slide, layout and callback.
        val slide: Transition = Slide(Gravity.TOP)

        // A visible search button is hidden for the banner's lifetime and flagged for onFinished
        // to bring back.
        if (searchButton.visibility == View.VISIBLE) {
            shouldShowSearch = true
            searchButton.visibility = View.GONE
        }

        slide.duration = 600
        slide.addTarget(R.id.addSuccessModalLayout)
        TransitionManager.beginDelayedTransition(parent, slide)
        layoutView.visibility = View.VISIBLE
        textView.text = text

        SuccessBannerTimer(parent, slide, layoutView, callback).start()
    }

    // Show an error modal and call listener on finish
    fun displayErrorBannerWithCallback(text: String, callback: ModalCallback) {

        val slide: Transition = Slide(Gravity.TOP)
        val layout: ConstraintLayout = binding.root.findViewById(R.id.errorModalLayout)
        val errorText: TextView = binding.root.findViewById(R.id.errorModalText)

        if (searchButton.visibility == View.VISIBLE) {
            shouldShowSearch = true
            searchButton.visibility = View.GONE
        }

        slide.duration = 600
        slide.addTarget(R.id.errorModalLayout)
        TransitionManager.beginDelayedTransition(binding.root, slide)
        layout.visibility = View.VISIBLE
        errorText.text = text

        // Keeps the banner for 3000 ms and ignores the ticks. On finish, the hide and the callback
        // run on the UI thread, reusing the same top slide.
        object : CountDownTimer(3000, 1000) {
            override fun onFinish() {
                AppLovinSdkUtils.runOnUiThread {
                    TransitionManager.beginDelayedTransition(binding.root, slide)
                    layout.visibility = View.GONE
                    callback.onFinished()
                }
            }

            override fun onTick(millisUntilFinished: Long) {}
        }.start()
    }

    /**
     * Half the diagonal of the visible region. Width runs between the midpoints of the left and
     * right edges, and height between the far and near edges at the middle longitude. Example: a
     * width of 6000 m and a height of 8000 m give a 10000 m diagonal and a 5000 m radius, which is
     * 3.1 miles and is returned as 3.
     */
    private val mapVisibleRadiusInMiles: Int
        // Returning map visible radius to the activity
        get() {
            val visibleRegion = map.projection.visibleRegion
            val distanceWidth = FloatArray(1)
            val distanceHeight = FloatArray(1)
            val farRight = visibleRegion.farRight
            val farLeft = visibleRegion.farLeft
            val nearRight = visibleRegion.nearRight
            val nearLeft = visibleRegion.nearLeft
            //calculate the distance between the centres of the left and right edges
            Location.distanceBetween(
                (nearLeft.latitude + farLeft.latitude) / 2,
                farLeft.longitude,
                (nearRight.latitude + farRight.latitude) / 2,
                farRight.longitude,
                distanceWidth
            )
            Location.distanceBetween(
                farRight.latitude,
                (farRight.longitude + farLeft.longitude) / 2,
                nearRight.latitude,
                (nearRight.longitude + nearLeft.longitude) / 2,
                distanceHeight
            )
            // Pythagoras on the two measured distances, then halved to get a radius from the
            // centre.
            val distance = sqrt(distanceWidth[0].toDouble().pow(2.0) + distanceHeight[0].toDouble().pow(2.0)) /2
            return getMiles(distance)
        }

    // Converts meters to miles, rounded and capped at 30 miles
    private fun getMiles(meters: Double): Int {
        // Example: 16093 m is 9.9998 miles and rounds to 10. 80000 m is 49.7 miles, rounds to 50
        // and is capped at 30.
        return (meters * 0.000621371192).roundToInt().coerceAtMost(30)
    }

    /**
     * Picks a starting location and leads to moveCameraAndSetMarkers, either at once or through
     * locationCallback.
     */
    private fun setDeviceLocation() {
        try {
            Log.d(LOG_TAG, "Setting device location.")
            // Location cached by the application object. It may be null.
            val lastKnownLocation = MainApplication.getMainApplication(requireActivity()).getLastLocation()

            if (ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {


                val locationResult = fusedLocationProviderClient.lastLocation

                // Runs asynchronously. It moves the camera only while no fresh update has arrived
                // and this fix is newer than the cached one, and it never places markers.
                locationResult.addOnSuccessListener { location ->
                    if (!updatedLocation && location != null && lastKnownLocation != null && location.time > lastKnownLocation.time) {
                        map.moveCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(
                                    location.latitude,
                                    location.longitude
                                ), 15f
                            )
                        )
                        searchButton.visibility = View.GONE
                    }
                }

                // A fresh update is requested when there is no cached location or it is older than
                // 30 seconds (1000 * 30 ms). For example, a fix taken 45 s ago triggers a request,
                // while one taken 10 s ago is used directly.
                if (lastKnownLocation == null ||
                    lastKnownLocation.time
                        ?: 0
                    < System.currentTimeMillis() - 1000 * 30
                ) {
                    // One high-accuracy update, asked for as soon as possible. numUpdates = 1 ends
                    // the request after the first result, which arrives in locationCallback.
                    val locationRequest: LocationRequest =
                        LocationRequest.create().apply {
                            priority = LocationRequest.PRIORITY_HIGH_ACCURACY
                            interval = 5
                            fastestInterval = 0
                            numUpdates = 1
                        }
                        // Updates are delivered on this thread's looper, so the request is made
                        // only when one exists.
                        val looper = Looper.myLooper()
                        if (looper != null) {
                            Log.d(LOG_TAG, "Requesting location.")
                            fusedLocationProviderClient.requestLocationUpdates(
                                locationRequest,
                                locationCallback,
                                looper)

                            // Until the fresh fix arrives, the camera starts on the cached
                            // location.
                            if (!updatedLocation) {
                                map.moveCamera(
                                    CameraUpdateFactory.newLatLngZoom(
                                        LatLng(
                                            lastKnownLocation.latitude,
                                            lastKnownLocation.longitude
                                        ), 15f
                                    )
                                )
                                searchButton.visibility = View.GONE
                            }
                        }

                } else {
                    // The cached location is recent enough, so it is used straight away.
                    moveCameraAndSetMarkers(lastKnownLocation)
                }
            } else {
                // Without location permission, the cached location is the only source used.
                moveCameraAndSetMarkers(lastKnownLocation!!)
            }
        } catch (e: Exception) {
            // Any exception in this method is logged and not rethrown.
            Log.e(LOG_TAG, "Exception: " + e.localizedMessage)
        }
    }

    private fun moveCameraAndSetMarkers(lastKnownLocation: Location) {
        // In edit mode the camera is left to setMarkers, which centres on the edit pin.
        if (!isEdit) {
            val currentLocation = LatLng(
                lastKnownLocation.latitude,
                lastKnownLocation.longitude
            )
            map.moveCamera(
                CameraUpdateFactory.newLatLngZoom(
                    currentLocation,
                    15f
                )
            )
        }
        searchButton.visibility = View.GONE
        // This is the only path that draws the initial markers, so they appear only after a
        // location has been chosen.
        setMarkers()
    }

    /**
     * Turns the previous highlight red, then turns blue every marker whose reminder has the same
     * address, making the last of them current.
     */
    override fun onPinSelected(locationReminder: LocationReminder) {
        Log.d(LOG_TAG, "Pin Selected.")
        // change the pin color back
        currentMarker?.setIcon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
        for (marker in markers) {
            if (locationReminder.address == (marker.tag as LocationReminder).address) {
                Log.d(LOG_TAG, "Pin color should change.")
                marker.setIcon(BitmapDescriptorFactory.defaultMarker((BitmapDescriptorFactory.HUE_BLUE)))
                currentMarker = marker
            }
        }
        // Events are logged only when the reminder has a retailer name. Add mode logs one event;
        // edit mode logs the card or settings event depending on isCard.
        if(locationReminder.retailerName != null){
            if(!isEdit)
                LocationReminderEventManager.locationReminderAddPinSelected(locationReminder.retailer_id, locationReminder.retailerName!!, MainApplication.getMainApplication(activity))
            else {
                if (isCard) {
                    LocationReminderEventManager.locationReminderEditPinSelectedCard(
                        locationReminder.retailer_id,
                        locationReminder.retailerName!!,
                        MainApplication.getMainApplication(activity)
                    )
                }
                else {
                    LocationReminderEventManager.locationReminderEditPinSelectedSettings(
                        locationReminder.retailer_id,
                        locationReminder.retailerName!!,
                        MainApplication.getMainApplication(activity)
                    )
                }
            }
        }
    }

    override fun onNoteAdded(locationReminder: LocationReminder) {
        // The new note is copied onto every reminder in the list, not only the selected one.
        for (existingReminder in locationReminders) {
            existingReminder.note = locationReminder.note
        }
        // Same event choice as in onPinSelected: add, edit from card, or edit from settings.
        if(locationReminder.retailerName != null){
            if(!isEdit)
                LocationReminderEventManager.locationReminderAddNoteAdded(locationReminder.retailer_id, locationReminder.retailerName!!, MainApplication.getMainApplication(activity))
            else {
                if (isCard) {
                    LocationReminderEventManager.locationReminderEditNoteAddedCard(
                        locationReminder.retailer_id,
                        locationReminder.retailerName!!,
                        MainApplication.getMainApplication(activity)
                    )
                }
                else {
                    LocationReminderEventManager.locationReminderEditNoteAddedSettings(
                        locationReminder.retailer_id,
                        locationReminder.retailerName!!,
                        MainApplication.getMainApplication(activity)
                    )
                }
            }
        }
    }

    /**
     * Without a network, shows a snackbar and returns before any change. Otherwise it fills gaps
     * from editReminder and sends a patch whose outcome goes to EditReminderListener.
     */
    override fun onEdit(locationReminder: LocationReminder) {
        val activity = activity
        activity?.let {
            if (!(getActivity() as LocationRemindersActivity).isNetworkAvailable(activity)) {
                (getActivity() as LocationRemindersActivity).noNetworkSnackbar(getString(R.string.no_network), Color.YELLOW, EditSnackbarCallback())
                return
            }
        }
        Log.d(LOG_TAG, "onEdit called.")

        // We are currently editing this reminder, set ID to current state
        if (locationReminder.id == null)
            // A reminder without an id is treated as the one under edit.
            locationReminder.id = editReminder.id

        // Fill in a missing logoUrl from the edit reminder,
        // otherwise keep the logoUrl of locationReminder
        if(locationReminder.logoUrl == null) {
            // The logo URL is also kept in the field, so later search results reuse it.
            locationReminder.logoUrl = editReminder.logoUrl
            logoUrl = editReminder.logoUrl
        }
        else if (locationReminder.logoUrl != null) {
            logoUrl = locationReminder.logoUrl
        }
        // The retailer name is captured before the request and handed to the listener along with
        // the reminder.
        val retailerNameCopy = locationReminder.retailerName
        val apiSignature: Map<String, String> = ApiSignature.getApiSignatureMap(requireContext())
        LocationRemindersApi.patchLocationReminder(locationReminder,
            apiSignature,
            EditReminderListener(retailerNameCopy, this, locationReminder))
    }

    /**
     * Without a network, shows a snackbar and returns. Otherwise it creates the reminder, and the
     * outcome goes to AddReminderListener.
     */
    override fun onAdd(locationReminder: LocationReminder) {
        val activity = activity
        activity?.let {
            if (!(getActivity() as LocationRemindersActivity).isNetworkAvailable(activity)) {
                (getActivity() as LocationRemindersActivity).noNetworkSnackbar(getString(R.string.no_network), Color.YELLOW, AddSnackbarCallback())
                return
            }
        }
        // When no frequency was chosen, the cached one is used. A cached value of -1 means none is
        // stored, so 0 is used and cached for later adds.
        if (locationReminder.reminder_frequency == null) {
            var cachedFrequency: Int = LocationReminderManager.getCachedFrequency(requireContext())
            if (cachedFrequency != -1)
                locationReminder.reminder_frequency = cachedFrequency
            else {
                locationReminder.reminder_frequency = 0
                cachedFrequency = 0
                LocationReminderManager.setCachedFrequency(requireContext(), cachedFrequency)
            }

        }
        val retailerNameCopy = locationReminder.retailerName
        val apiSignature = ApiSignature.getApiSignatureMap(requireContext())
        LocationRemindersApi.createLocationReminder(locationReminder,
            apiSignature,
            AddReminderListener(retailerNameCopy, this, locationReminder))

    }

    override fun onRemove() {
        // Asks for confirmation first, and onConfirm does the delete. Without a retailer name, no
        // dialog is shown.
        val currentReminder = editReminder
        if (currentReminder.retailerName != null) {
            ConfirmDeleteLocationReminderDialog.show(requireActivity(), currentReminder.retailerName!!, this)
        }
    }

    /**
     * Clears the note of the given reminder on the server. Success and failure are handled inline
     * rather than by a separate listener class.
     */
    override fun onDeleteNoteButton(locationReminder: LocationReminder) {
        val activity = activity
        activity?.let {
            if (!(getActivity() as LocationRemindersActivity).isNetworkAvailable(activity)) {
                (getActivity() as LocationRemindersActivity).noNetworkSnackbar(getString(R.string.no_network), Color.YELLOW, DeleteNoteSnackbarCallback())
                return
            }
        }
        Log.d(LOG_TAG, "onEdit called.")

        // The note is cleared locally, in the reminder and in the text field, before the request
        // is sent.
        locationReminder.note = null
        noteEditText.setText(null)

        val retailerNameCopy = locationReminder.retailerName
        val apiSignature: Map<String, String> = ApiSignature.getApiSignatureMap(requireContext())
        LocationRemindersApi.patchLocationReminder(locationReminder,
            apiSignature, object: PatchLocationReminderListener {
                override fun onSuccess(updatedLocationReminder: LocationReminder) {
                    Log.d(LOG_TAG, "onEdit onSuccess.")
                    // On success, every reminder in the list loses its note, the mirror of
                    // onNoteAdded copying one note to all.
                    for (existingReminder in locationReminders) {
                        existingReminder.note = null
                    }

                    // The returned reminder is given the name captured before the request, which
                    // the events and later updates then read.
                    retailerNameCopy?.let {
                        updatedLocationReminder.retailerName = it
                        if(!isEdit)
                            LocationReminderEventManager.locationReminderAddNoteRemoved(updatedLocationReminder.retailer_id, updatedLocationReminder.retailerName!!, MainApplication.getMainApplication(getActivity()))
                        else {
                            if (isCard) {
                                LocationReminderEventManager.locationReminderEditNoteRemovedCard(updatedLocationReminder.retailer_id,
                                    updatedLocationReminder.retailerName!!,
                                    MainApplication.getMainApplication(getActivity()))
                            }
                            else {
                                LocationReminderEventManager.locationReminderEditNoteRemovedSettings(updatedLocationReminder.retailer_id,
                                    updatedLocationReminder.retailerName!!,
                                    MainApplication.getMainApplication(getActivity()))
                            }
                        }
                    } ?: Log.d("AIRSHIP", "retailerName == null")

                    // patch success
                    LocationReminderManager.addOrUpdateLocationReminder(requireContext(), updatedLocationReminder)
                    // The patched reminder is stored locally first, then the edit pin and info
                    // window are refreshed by address.
                    updateEditReminder(updatedLocationReminder)
                    Log.d(LOG_TAG, "Remove layout.")
                    displaySuccessBannerWithCallback(
                        binding.root,
                        getString(R.string.reminder_updated),
                        binding.root.findViewById(R.id.addSuccessModalLayout),
                        binding.root.findViewById(R.id.successModalText),
                        this@LocationRemindersMapFragment
                    )
                }

                // A 401 asks the user to sign in again. Every failure shows the error banner and
                // puts the captured retailer name back on the reminder.
                override fun onFailure(response: Response) {
                    // no access token
                    if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED && getActivity() != null) {
                        MainApplication.getMainApplication(getActivity()).showLoginPrompt(getActivity())
                    }

                    displayErrorBannerWithCallback(
                        getString(R.string.reminder_updated_error),
                        this@LocationRemindersMapFragment
                    )

                    retailerNameCopy?.let {
                        locationReminder.retailerName = it
                    }
                    Log.e(LOG_TAG, "Edit failed: " + response.message())
                }
            })
    }

    // Replace the markers with the nearby retailers that were found
    override fun onSuccess(nearbyRetailers: List<NearbyRetailer>) {
        // An empty result keeps the old pins and only shows the no-stores banner.
        if (nearbyRetailers.isEmpty()) {
            showNoLocations()
            return
        } else {
            // Remove old markers/reminders
            bounds = null
            currentMarker = null
            remindersMap.clear()
            // The logo URL is taken before the list is cleared, so search results can show the
            // same logo.
            if(locationReminders.size > 0 && locationReminders[0].logoUrl != null) {
                logoUrl = locationReminders[0].logoUrl
            }
            locationReminders.clear()
            markers.clear()
            // map.clear removes every marker from the map, and the lists and address map above are
            // cleared to match.
            map.clear()
            // If we are editing, add current location reminder
            if(isEdit) {
                Log.d(LOG_TAG, "Add edit marker.")
                // The edit reminder is added first, so its address takes the slot and a search
                // result at the same address is skipped.
                currentMarker = addMarkerNoBounds(editReminder)
                Log.d(LOG_TAG, "Current marker not null.")
            }
            for (retailer in nearbyRetailers) {
                // Retailers without a store name are skipped. Each new reminder gets a random UUID
                // as its second argument, this fragment's retailerId, and the kept logo URL.
                // addMarker re-zooms after each one.
                retailer.store_name?.let {
                    var id: String = UUID.randomUUID().toString()
                    val address = retailer.address
                    val lat = retailer.lat.toString()
                    val lng = retailer.lng.toString()
                    val retailer_name = retailer.store_name!!
                    addMarker(
                        LocationReminder(
                        null,
                        id,
                        null,
                        retailerId,
                        null,
                        null,
                            address,
                        null,
                        lat,
                        lng,
                        null,
                        null,
                        logoUrl,
                        retailer_name
                    ))
                }
            }
        }
    }

    // Log any failures
    override fun onFailure(response: Response) {
        // no access token
        if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED && getActivity() != null) {
            // A 401 also asks the user to sign in. Every failure is logged and shows the search
            // error banner.
            MainApplication.getMainApplication(getActivity()).showLoginPrompt(getActivity())
        }
        Log.d(
            LOG_TAG, "Server response " + response.code()
                    + ": " + response.message()
        )
        displayErrorBannerWithCallback(getString(R.string.search_here_failed), this)
    }

    /**
     * Called when a banner closes. It shows the search button only if a banner hid it, then clears
     * the flag.
     */
    override fun onFinished() {
        if (shouldShowSearch) {
            shouldShowSearch = false
            searchButton.visibility = View.VISIBLE
        }
    }

    /**
     * Without a network, shows a snackbar and returns. Otherwise it deletes editReminder on the
     * server.
     */
    override fun onConfirm() {
        val activity = activity
        activity?.let {
            if (!(getActivity() as LocationRemindersActivity).isNetworkAvailable(activity)) {
                (getActivity() as LocationRemindersActivity).noNetworkSnackbar(getString(R.string.no_network), Color.YELLOW, ConfirmSnackbarCallback())
                return
            }
        }
        val currentReminder = editReminder
        val reminderId = currentReminder.id
        // The delete runs only when the edit reminder has an id.
        reminderId?.toLong()?.let {
            val apiSignature: Map<String, String> = ApiSignature.getApiSignatureMap(requireContext())
            LocationRemindersApi.deleteLocationReminder(editReminder.id!!, apiSignature, object: DeleteLocationReminderListener {
                override fun onSuccess() {
                    Log.d(LOG_TAG, "deleted successfully.")

                    editReminder.retailerName?.let {
                        if(isCard)
                        {
                            LocationReminderEventManager.locationReminderEditReminderRemovedCard(
                                editReminder.retailer_id,
                                editReminder.retailerName!!,
                                MainApplication.getMainApplication(requireActivity())
                            )
                        }
                        else
                        {
                            LocationReminderEventManager.locationReminderEditReminderRemovedSettings(
                                editReminder.retailer_id,
                                editReminder.retailerName!!,
                                MainApplication.getMainApplication(requireActivity())
                            )
                        }
                    }

                    // Cleanup order: leave edit mode on the map, remove from local storage, then
                    // confirm with a banner.
                    removeEditReminder(editReminder)
                    // We use requireContext() instead of (getContext()) to check for nullability
                    LocationReminderManager.deleteLocationReminder(requireContext(), editReminder)
                    // On successful delete, show the success banner
                    displaySuccessBannerWithCallback(
                        binding.root,
                        getString(R.string.reminder_removed),
                        binding.root.findViewById(R.id.addSuccessModalLayout),
                        binding.root.findViewById(R.id.successModalText),
                        this@LocationRemindersMapFragment
                    )
                }

                // A 404 takes the same local path as a success. A 401 only prompts for login, with
                // no banner. Any other code shows the error banner and logs an error event when a
                // retailer name exists.
                override fun onFailure(response: Response) {
                    val code = response.code()
                    // 404 is treated as already deleted, so the reminder is removed from local
                    // storage. removeEditReminder also clears the edit state on the map.
                    if (code == HttpURLConnection.HTTP_NOT_FOUND) {
                        // That means the resource has already been deleted,
                        // so locally delete
                        removeEditReminder(editReminder)
                        // Same local cleanup and banner as in onSuccess above.
                        LocationReminderManager.deleteLocationReminder(requireContext(), editReminder)
                        displaySuccessBannerWithCallback(
                            binding.root,
                            getString(R.string.reminder_removed),
                            binding.root.findViewById(R.id.addSuccessModalLayout),
                            binding.root.findViewById(R.id.successModalText),
                            this@LocationRemindersMapFragment
                        )
                    }
                    else if (response.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                        // A 401 only prompts for login here. No banner is shown and the reminder
                        // stays.
                        if (getActivity() != null) {
                            MainApplication.getMainApplication(getActivity()).showLoginPrompt(getActivity())
                        }
                    }
                    else {
                        // Any other failure leaves the reminder in place and reports the error.
                        displayErrorBannerWithCallback(
                            getString(R.string.reminder_removed_error),
                            this@LocationRemindersMapFragment
                        )
                        val currentReminder = editReminder
                        currentReminder?.let {
                            if (currentReminder.retailerName != null)
                                LocationReminderEventManager.locationReminderEditCreatedError(
                                    editReminder.retailer_id,
                                    editReminder.retailerName!!,
                                    MainApplication.getMainApplication(getActivity())
                                )
                        }
                    }
                    Log.e(
                        LOG_TAG,
                        "Delete failed (message): " + response.message() + " (code):" + response.code()
                    )
                }
            })
        }
    }

    companion object {
        const val LOG_TAG = "LOC_REMINDER"

        const val TAG = "locationRemindersMapFragment"

        // Call this method to get new instance of fragment
        fun getInstance(
            retailerId: Long,
            isEdit: Boolean,
            isCard: Boolean,
            locationReminders: ArrayList<LocationReminder>
        ): LocationRemindersMapFragment {
            // The only way to build the fragment with its retailer id, mode flags and reminder
            // list.
            return LocationRemindersMapFragment(retailerId, isEdit, isCard, locationReminders)
        }
    }

    /**
     * Runs after the property initializers above, in declaration order, and assigns the fields
     * that have no initializer of their own.
     */
    init {
        this.retailerId = retailerId
        this.isEdit = isEdit
        this.isCard = isCard
        this.locationReminders = locationReminders
    }
}
