package com.nortafen.m2m.internal.network

import com.nortafen.m2m.internal.State
import com.nortafen.m2m.internal.geofence.LocationManager
import com.nortafen.m2m.internal.log.Log
import org.json.JSONException
import org.json.JSONObject

/** Network task to log client events back to the server. */
class LogEventNetTask : PostNetworkTask() {
    /** The name of the event. */
    var eventName: String? = null
    /** The timestamp of the event. This can be null. */
    var eventTimestamp: Long? = null
    /** The impression_id if any */
    @JvmField
    var impressionId: String? = null
    /** The type of the event */
    @JvmField
    var type: String? = null

    @Throws(JSONException::class)
    public override fun postBody(post: JSONObject?): JSONObject? {
        // Fields are added to the given object in place; with a null post nothing is added, and
        // the method always returns null.
        post?.let {
            it.put("event_name", eventName)
            type?.let { typeValue ->
                it.put("type_value", typeValue)
            }
            impressionId?.let { impressionIdValue ->
                it.put("impression_id", impressionIdValue)
            }
            // Location comes from the last known user location when the body is built, not from
            // when the event happened.
            Json.locationJson(
                it, LocationManager.singleton(State.singleton().context).lastUserLocation()
            )
            it.put("eventRequestId", RequestID.getNextEventRequestId())
            // With org.json, putting a null value removes the key, so an unset timestamp or event
            // name is left out of the body.
            it.put("event_timestamp", eventTimestamp)
        }
        Log.v(TAG, "LogEventNetTask Parms - $post")
        return null
    }

    override fun baseUrl(): String {
        return "api.example"
    }

    override fun urlPath(): String {
        return "/log/event"
    }

    companion object {
        val TAG = "sdk.DeviceLogEventNetTask"

        /** Used to identify the app opening. */
        val APP_OPEN_EVENT = "app_open"
        /** Used to identify the app closing. */
        val APP_CLOSE_EVENT = "app_close"
        /** Used to identify that a notification was received */
        val PUSH_RECEIVED = "push_received"
        /** User tapped on the notification for more information
         */
        val PUSH_TAPPED = "push_tapped"
    }
}
