/*
 * Holds the DataStore keys: the location permission level as an int and the publisher user id as a
 * string.
 */
package com.nortafen.m2m.internal.preferences

import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey

object PreferenceDataStoreConstants {
    val LOCATION_PERMISSION_PREFERENCE = intPreferencesKey("PERMISSIONS_PREFERENCE")

    val PUBLISHER_USER_ID_PREFERENCE = stringPreferencesKey("PUBLISHER_USER_ID")
}
