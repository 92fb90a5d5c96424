/*
 * Detects user-property changes by comparing their current JSON with the copy saved in the
 * preferences DataStore. When the two differ, it saves the new copy and reruns
 * M2MServiceUtil.doInit. The check runs asynchronously on GlobalScope and is skipped when State
 * has no context.
 */
package com.nortafen.m2m.internal.preferences

import com.nortafen.UserProperties
import com.nortafen.m2m.internal.M2MServiceUtil
import com.nortafen.m2m.internal.State
import com.nortafen.m2m.internal.log.Log
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import org.json.JSONObject

class UserPropertiesUtil {

    companion object {
        /**
         *  validate user properties changes
         *
         */
       fun checkPropertiesAreDifferent(){
            // The helper needs a non-null context, so without one nothing is checked.
            if (State.singleton().context != null) {
                //Retrieving access to Preferences dataStore
                val preferenceDataStore: PreferenceDataStoreHelper =
                    PreferenceDataStoreHelper(State.singleton().context!!)

                GlobalScope.launch {
                    // With the "{}" default, the first run compares an empty object, so any
                    // non-empty properties cause a save and init.
                    val preference = preferenceDataStore.getPreference(UserPropertiesConstants.PREFERENCES_JSON, "{}")

                   val oldJson =  preference.first()

                    // Both sides are strings produced by JSONObject.toString before they are
                    // compared.
                    val userPropertiesJSONOld:JSONObject = JSONObject(oldJson)
                    val newJsonString = UserProperties.toJson().toString()
                    val oldJsonString = userPropertiesJSONOld.toString()
                    if (!oldJsonString.equals(newJsonString)){
                        Log.d("UserProperties","different values needs to update properties: old:$oldJsonString new:${UserProperties.toJson()}")
                        // The new JSON is saved before init runs, so later checks see it even if
                        // init fails.
                        preferenceDataStore.putPreference(UserPropertiesConstants.PREFERENCES_JSON,UserProperties.toJson().toString())
                        M2MServiceUtil.doInit(
                            State.singleton().context,
                            {
                                Log.d("PublisherUserIdPreference", "publisher Successful force init.")
                            }) { throwable ->
                            Log.d("PublisherUserIdPreference", "publisher failure in force init.")
                        }
                    }

                }
            }
       }
    }
}
