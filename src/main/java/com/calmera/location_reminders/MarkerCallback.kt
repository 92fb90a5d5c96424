/*
 * Picasso load callback tied to one map marker: a successful image load hides the marker's info
 * window, and a failure is only logged.
 */
package com.calmera.location_reminders

import android.util.Log
import com.google.android.gms.maps.model.Marker
import com.squareup.picasso.Callback

class MarkerCallback(val marker: Marker) : Callback {

    override fun onSuccess() {
        marker?.hideInfoWindow()
    }

    override fun onError(e: Exception?) {
        Log.e(javaClass.simpleName, "Error loading: ${e?.localizedMessage}")
    }
}
