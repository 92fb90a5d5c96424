/*
 * Builds the POST request shared by the network tasks that extend this class. buildRequest gathers
 * device, app-state and config fields into one JSONObject. It hands that same object to the
 * subclass's postBody hook to add its own fields, then serializes it as JSON or form data and
 * attaches it to the OkHttp builder. Instance identity and flags come from the M2MSvcConfig
 * singleton and runtime state from the State singleton, so both must be available before a request
 * is built. addhMac separately adds an HMAC header once an instance id exists.
 */
package com.nortafen.m2m.internal.network;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.LocationUtil;
import com.nortafen.m2m.internal.util.M2MUtil;
import com.nortafen.m2m.internal.util.StringExtensionsKt;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class PostNetworkTask extends OkNetworkTask {
    /**
     * Passed with the instance id into hmacSHA256 in addhMac to produce the header value.
     */
    public static final String EVENT_LOG_AUTH_TOKEN_ENCODED = "YOUR_EVENT_LOG_AUTH_TOKEN";

    /**
     * If the keyValueFormat variable is set to true this subclass
     * will be encoded in a key value format instead of JSON.
     */
    protected boolean keyValueFormat = false;

    /**
     * Keys for the instance id and its signature, both read from the config and echoed on every
     * request once init has stored them.
     */
    private static final String INST_ID_KEY = "inst_id";
    private static final String INST_SIG_KEY = "inst_sign";

    /**
     * Formats the current instant with pattern Z, giving the default zone's offset as a sign plus
     * hhmm, e.g. "-0500" for five hours behind UTC; formatting the current date means daylight
     * saving time is counted.
     */
    private String getClientTimeZoneOffset() {
        SimpleDateFormat fmt = new SimpleDateFormat("Z", Locale.US);
        fmt.setTimeZone(TimeZone.getDefault());
        return fmt.format(new Date());
    }

    @Override
    public Request.Builder buildRequest(Request.Builder builder) {
        // The object is filled inside the try but serialized after it, so if any put or postBody
        // throws, the fields added up to that point are still sent.
        JSONObject baseJsonObj = new JSONObject();
        Context context = State.singleton().getContext();
        try {
            // Check to see if we have an instanceId and instanceId signature, if we
            // have one then pass it along. This is used in all subsequent POSTs.
            M2MSvcConfig config = M2MSvcConfig.instance();
            if (config != null) {
                if (config.getInstanceId() != null) {
                    baseJsonObj.put(INST_ID_KEY, config.getInstanceId());
                    baseJsonObj.put(INST_SIG_KEY, config.getInstanceIdSignature());
                } else {
                    // The init task is the one whose response supplies the instance id, so a
                    // missing id is expected there and not logged.
                    if (!(this instanceof PublisherInitNetTask)) {
                        Log.NETWORK.e("inmarket.M2M-Network", "instanceId is null");
                    }
                }

                if (config.getApplicationUuid() != null) {
                    baseJsonObj.put("app_uuid", config.getApplicationUuid());
                }

                if (config.getPublisherUserId() != null) {
                    baseJsonObj.put("pub_uid", config.getPublisherUserId());
                }
                baseJsonObj.put("wait_for_ready", config.isWaitForReady() ? "1" : "0");
                baseJsonObj.put("wait_for_ready_flag", config.isWaitForReady() ? "1" : "0");
                baseJsonObj.put("demo_mode", config.isDemoModeOn() ? "1" : "0");
                baseJsonObj.put("stop_flag", config.isStopped() ? "1" : "0");
                baseJsonObj.put("stopped,", config.isStopped() ? "1" : "0");
            } else {
                Log.NETWORK.e("inmarket.M2M-Network", "Config is null");
            }

            if (State.singleton().getM2mKeywords() != null) {
                // The keyword map is sent as a JSON string value, not as a nested object.
                baseJsonObj.put("keywords", new JSONObject(State.singleton().getM2mKeywords()).toString());
            }

            String serverUUID = State.singleton().getServerUuid();
            if (serverUUID != null) {
                baseJsonObj.put("server_uuid", serverUUID);
            }

            M2MUtil m2mUtil = new M2MUtil(context);

            baseJsonObj.put("remote_notifications_enabled",
                    String.valueOf(m2mUtil.areNotificationsEnabled()));

            // The push token is read from the m2m_state preferences and is sent only when one is
            // stored.
            String token = context.getSharedPreferences("m2m_state", Context.MODE_PRIVATE)
                    .getString("push_token", null);

            if (token != null) {
                baseJsonObj.put("push_token", token);
            }

            // Both keys carry the same value: "1" whenever the app is not in the foreground.
            baseJsonObj.put("isBackground", State.singleton().isForeground(context) ? "0" : "1");
            baseJsonObj.put("isAppBackground", State.singleton().isForeground(context) ? "0" : "1");

            // Send the timestamp for this request.
            baseJsonObj.put("client_timestamp", System.currentTimeMillis() / 1000);

            baseJsonObj.put("m2m_rels", "415");
            baseJsonObj.put("m2m_build", String.valueOf(409));

            /**
             * Set the request id
             */
            baseJsonObj.put("request_id", RequestID.getNextRequestId());

            // Nested as a real JSON object, unlike the keywords string above.
            JSONObject clientStatusObj = new JSONObject();
            clientStatusObj.put("bt_broken", State.singleton().isBtBroken());
            baseJsonObj.put("client_status", clientStatusObj);

            baseJsonObj.put("limit_ad_tracking", State.singleton().getLimitAdTracking() ? "1" : "0");
            baseJsonObj.put("uuid", State.singleton().getDeviceUuid());
            baseJsonObj.put("uuid_type", State.singleton().getDeviceUuidSource());
            baseJsonObj.put("location_permission", LocationUtil.getLocationPermissionString(context));
            baseJsonObj.put("precise", LocationUtil.isPreciseLocationEnabled(context) ? "1" : "0");
            baseJsonObj.put("os_type", "android");
            baseJsonObj.put("device_model", Build.MODEL);
            baseJsonObj.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
            // Sent as -1.0 when the battery broadcast or its extras are unavailable.
            baseJsonObj.put("battery_level", PublisherInitNetTask.getBatteryLevel(context));
            baseJsonObj.put("client_timezone_offset", getClientTimeZoneOffset());
            baseJsonObj.put("ext_params", "");

            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            baseJsonObj.put("carrier", telephonyManager.getNetworkOperatorName());

            // The subclass hook adds to this same object; its return value is not used here.
            this.postBody(baseJsonObj);
        } catch (Exception e) {
            Log.NETWORK.e("inmarket.M2M-Network", "Error buiding post for " + this.getClass().getSimpleName());
            Log.NETWORK.e("inmarket.M2M-Network", "Error " + e.getMessage() + ":" + e.getCause());
            e.printStackTrace();
        }

        // Form encoding and the FORM media type below are both chosen by keyValueFormat, so the
        // body and its content type always match.
        String content = keyValueFormat ? Json.jsonToForm(baseJsonObj) : baseJsonObj.toString();

        Log.NETWORK.v("inmarket.M2M-Network", this.getClass().getSimpleName() + ":Request body: " + content);
        RequestBody body = RequestBody.create
                (keyValueFormat ? FORM : JSON,
                        content);

        builder.post(body);

        return builder;
    }

    @Override
    public abstract JSONObject postBody(JSONObject baseJson) throws JSONException;

    /**
     * Add HMAC headers.  This can be overridden by the subclass for special cases (if
     * this particular class does not need a HMAC.
     *
     * @param builder the builder that will be used to add the HMAC header.
     */
    @Override
    public void addhMac(Request.Builder builder) {
        M2MSvcConfig config = M2MSvcConfig.instance();
        // Because of this check, the init request that first obtains the instance id goes out
        // unsigned unless an id was already stored.
        if (config != null && config.getInstanceId() != null) {
            String encodedHmac;
            encodedHmac = StringExtensionsKt.hmacSHA256(config.getInstanceId(),
                    EVENT_LOG_AUTH_TOKEN_ENCODED);
            // If I don't have an instance id, I shouldn't send back an Auth header.
            builder.addHeader("inMarket-hmac",
                    encodedHmac);
        }
    }

}
