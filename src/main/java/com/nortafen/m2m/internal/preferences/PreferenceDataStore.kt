/*
 * Reaches the delegate through the application context, so every caller shares the single
 * DataStore instance that the top-level delegate keeps per process.
 */
package com.nortafen.m2m.internal.preferences

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/** The SDK's one preferences DataStore (file "m2m_preferences"). */
private val Context.m2mDataStore: DataStore<Preferences> by preferencesDataStore(name = "m2m_preferences")

fun getDataStore(context: Context): DataStore<Preferences> = context.applicationContext.m2mDataStore
