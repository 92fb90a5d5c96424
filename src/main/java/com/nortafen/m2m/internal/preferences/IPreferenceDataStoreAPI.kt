/*
 * Declares suspend operations over typed DataStore preference keys: reading a key as a Flow or as
 * a single value with a default, writing one key, removing one key and clearing everything.
 */
package com.nortafen.m2m.internal.preferences

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow

interface IPreferenceDataStoreAPI {
    suspend fun <T> getPreference(
        key: Preferences.Key<T>, defaultValue: T
    ): Flow<T>

    suspend fun <T> getFirstPreference(
        key: Preferences.Key<T>,
        defaultValue: T
    ): T

    suspend fun <T> putPreference(
        key: Preferences.Key<T>,
        value: T
    )

    suspend fun <T> removePreference(
        key: Preferences.Key<T>
    )

    suspend fun <T> clearAllPreference()
}
