/*
 * Persists the publisher user id and forces the library to initialize again whenever a new id
 * differs from the stored one. The single method reads the stored id from the preference DataStore
 * inside a GlobalScope coroutine and compares it with the new id. When they differ, it writes the
 * new id and calls M2MServiceUtil.doInit; the failure callback launches another coroutine to write
 * the earlier value back. State.singleton().context is read once for the helper and again for
 * init.
 */
package com.nortafen.m2m.internal.data

import com.nortafen.m2m.internal.M2MServiceUtil
import com.nortafen.m2m.internal.State
import com.nortafen.m2m.internal.log.Log
import com.nortafen.m2m.internal.preferences.PreferenceDataStoreConstants
import com.nortafen.m2m.internal.preferences.PreferenceDataStoreHelper
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class PublisherUserIdPreference {
    companion object {
        const val TAG = "PublisherUserIdPreference"

        /**
         * Returns at once, because the read, compare, write and init all run later in a
         * GlobalScope coroutine, so the caller has nothing to wait on.
         */
        fun setPublisherUserId(publisherUserId: String) {
            val context = State.singleton().context
            val preferenceHelper = PreferenceDataStoreHelper(context)

            GlobalScope.launch {
                // With nothing stored yet, the default is returned, so a first call with a
                // different id takes the init path; first() takes one snapshot instead of
                // collecting updates.
                val oldUserId = preferenceHelper.getPreference(PreferenceDataStoreConstants.PUBLISHER_USER_ID_PREFERENCE, "").first()

                Log.d(TAG,"old publisher userId:$oldUserId new publisherID:$publisherUserId")

                // Example: stored "a" with new "b" stores "b" and runs init, while new "a" only
                // logs and returns.
                if (oldUserId != publisherUserId) {
                    Log.d(TAG,"publisher user id not set or changed, has to force init.")
                    // The new id is stored before init runs; if that init fails the old id is
                    // restored, so a repeat call with the same id runs init again.
                    preferenceHelper.putPreference(PreferenceDataStoreConstants.PUBLISHER_USER_ID_PREFERENCE, publisherUserId)
                } else {
                    Log.d(TAG,"publisher user id hasn't change, nothing to do.")
                    return@launch
                }

                // Now initialize the library with the new PublisherId
                M2MServiceUtil.doInit(
                    State.singleton().context,
                    {
                        Log.d(TAG,"publisher Successful force init.")
                    },
                    {
                        Log.d(TAG,"publisher failure in force init.")
                        // Restores oldUserId, which was captured before the write, from a separate
                        // coroutine started inside the failure callback.
                        GlobalScope.launch {
                            preferenceHelper.putPreference(PreferenceDataStoreConstants.PUBLISHER_USER_ID_PREFERENCE, oldUserId)
                        }
                    })
            }

        }
    }
}
