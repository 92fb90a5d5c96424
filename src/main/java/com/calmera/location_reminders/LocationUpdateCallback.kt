/*
 * Contract for receiving each new android Location fix through onUpdate.
 */
package com.calmera.location_reminders

import android.location.Location

interface LocationUpdateCallback {
    fun onUpdate(location: Location)
}
