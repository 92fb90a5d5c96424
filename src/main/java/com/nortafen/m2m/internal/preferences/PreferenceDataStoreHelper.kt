/*
 * Wraps a preferences DataStore, opened once per instance from the context, in typed suspend
 * calls. Reads stream a key's value or take one snapshot, and both fall back to the default when
 * the key is absent. Writes, removals and clearing each run as one edit transaction.
 */
package com.nortafen.m2m.internal.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.core.edit
import java.io.IOException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class PreferenceDataStoreHelper constructor(
    context: Context
) :
    IPreferenceDataStoreAPI {

    private val dataSource: DataStore<Preferences>

    init {
        dataSource = getDataStore(context)
    }

    override suspend fun <T> getPreference(key: Preferences.Key<T>, defaultValue: T): Flow<T> =
        dataSource.data.catch {
            if (it is IOException) {
                emit(emptyPreferences())
            } else {
                throw it
            }
        }.map {
            return@map it[key] ?: defaultValue
        }

    override suspend fun <T> getFirstPreference(key: Preferences.Key<T>, defaultValue: T): T =
        dataSource.data.first().let {
           return@let it[key] ?: defaultValue
        }

    override suspend fun <T> putPreference(
        key: Preferences.Key<T>,
        value: T
    ) {
        // edit suspends until the change is written.
        dataSource.edit {
            it[key] = value
        }
    }

    override suspend fun <T> removePreference(key: Preferences.Key<T>) {
        dataSource.edit {
            it.remove(key)
        }
    }

    override suspend fun <T> clearAllPreference() {
        dataSource.edit {
            it.clear()
        }
    }

}
