/*
 * Holds the preference key that stores the saved user-properties JSON.
 */
package com.nortafen.m2m.internal.preferences

import androidx.datastore.preferences.core.stringPreferencesKey

object UserPropertiesConstants {
    val PREFERENCES_JSON = stringPreferencesKey("PREFERENCES_JSON")
}
