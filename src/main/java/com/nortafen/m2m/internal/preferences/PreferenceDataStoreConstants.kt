package com.nortafen.m2m.internal.preferences

import androidx.datastore.preferences.core.intKey
import androidx.datastore.preferences.core.stringKey

object PreferenceDataStoreConstants {
    /**
     * Key names are what DataStore persists; renaming one loses stored values.
     */
    val LOCATION_PERMISSION_PREFERENCE = intKey("PERMISSIONS_PREFERENCE")

    val PUBLISHER_USER_ID_PREFERENCE = stringKey("PUBLISHER_USER_ID")
}
