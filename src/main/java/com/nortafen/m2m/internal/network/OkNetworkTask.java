package com.nortafen.m2m.internal.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.actions.ActionHandler;
import com.nortafen.m2m.internal.actions.ActionHandlerContext;
import com.nortafen.m2m.internal.actions.ActionHandlerFactoryException;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ExecutorUtil;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's HTTP engine. A task is a Runnable: run() builds the request (subclasses add the body
 * in buildRequest/postBody and headers in addhMac), sends it with OkHttp, reads the response's
 * "status" {result, message}, lets the subclass parse the JSON (parseJson), runs the server's
 * "data.actions" through ActionHandler.Type, and then calls the success listener. Transport, HTTP
 * and JSON failures go to onError and the error listener.
 *
 * The URL is scheme+host+urlPath(). The host comes, in this order, from the "m2m-api-host"
 * preference (m2m_misc; a value without "://" gets "https://"), from the string resource
 * "m2m_api_base_url" of the app (a full base URL; empty means unset; a run may move it, e.g. to a
 * local server: -Dm2m.server=http://127.0.0.1:PORT/), or from baseUrl() over https.
 */
public abstract class OkNetworkTask implements Runnable {
    private static final String TAG = "inmarket.OkNetworkTask";

    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    public static final MediaType FORM = MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");

    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    /** The kind of engagement a response's actions belong to (passed on as their parent type). */
    public enum TaskType {
        MOMENTS_AD,
        CHECKIN_AD,
        SERVER_PUSH_AD,
        FLEXIBLE_MOMENTS_AD;

        public String getType() {
            return name();
        }
    }

    public interface SuccessListener {
        void onSuccess();
    }

    public interface ErrorListener {
        void onError(M2MError e);
    }

    /** The "status" object of a response; result stays 0 when the response has none. */
    public static class Status {
        public int result = 0;
        public String message = null;

        @Override
        public String toString() {
            return "status:{result:" + result + ",message:" + message + "}";
        }
    }

    public TaskType taskType = TaskType.MOMENTS_AD;
    /** When set, listeners get engagementNotAvailable if the response queues no interstitial. */
    public boolean shouldFireEngagementNotAvailable = false;
    public JSONObject responseJson = null;
    public Status status = new Status();

    private SuccessListener successListener;
    private ErrorListener errorListener;

    public OkNetworkTask() {
    }

    public void setSuccessListener(SuccessListener successListener) {
        this.successListener = successListener;
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    /** Host name only, e.g. "m2m-api.nortafen.com". */
    public abstract String baseUrl();

    /** Path starting with "/". */
    public abstract String urlPath();

    /** Adds method and body; the default is a GET. */
    public Request.Builder buildRequest(Request.Builder builder) {
        return builder.get();
    }

    /** Adds this task's fields to the body; the default adds none. */
    public JSONObject postBody(JSONObject baseJson) throws JSONException {
        return baseJson;
    }

    /** Adds authentication headers; the default adds none. */
    public void addhMac(Request.Builder builder) {
    }

    /** Reads this task's results from the response; the default reads nothing. */
    public void parseJson(JSONObject json) throws JSONException {
    }

    public void onError(M2MError error) {
        Log.NETWORK.e(TAG, getClass().getSimpleName() + " failed: " + error.getCode() + " " + error.getMessage());
        if (errorListener != null) {
            errorListener.onError(error);
        }
    }

    public String url() {
        Context context = State.singleton().getContext();
        String base = null;
        if (context != null) {
            SharedPreferences prefs = M2MServiceUtil.getSharedPrefs(context);
            String host = prefs.getString(M2mConstants.M2M_HOST_PREFS_KEY, null);
            if (host != null && host.length() > 0) {
                base = host.contains("://") ? host : M2mConstants.HTTPSSLSCHEME + "://" + host;
            } else {
                int id = context.getResources().getIdentifier("m2m_api_base_url", "string", context.getPackageName());
                String server = System.getProperty("m2m.server");
                if (server != null && server.length() > 0) {
                    base = server;
                } else if (id != 0 && context.getString(id).length() > 0) {
                    base = context.getString(id);
                }
            }
        }
        if (base == null) {
            base = M2mConstants.HTTPSSLSCHEME + "://" + baseUrl();
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        return base + urlPath();
    }

    @Override
    public void run() {
        String name = getClass().getSimpleName();
        JSONObject json;
        try {
            Request.Builder builder = new Request.Builder().url(url());
            buildRequest(builder);
            addhMac(builder);
            Request request = builder.build();
            Log.NETWORK.v(TAG, name + " - " + request.method() + " " + request.url());
            try (Response response = client.newCall(request).execute()) {
                ResponseBody body = response.body();
                String text = body != null ? body.string() : "";
                Log.NETWORK.v(TAG, name + " - HTTP " + response.code() + ": " + text);
                if (!response.isSuccessful()) {
                    onError(new M2MError(-response.code(), "M2M Server responded with HTTP " + response.code()));
                    return;
                }
                json = text.trim().length() == 0 ? new JSONObject() : new JSONObject(text);
            }
        } catch (IOException | IllegalArgumentException e) {
            onError(new M2MError(-101, "M2M Server unreachable: " + e.getMessage()));
            return;
        } catch (JSONException e) {
            onError(new M2MError(-100, "M2M Server has responded with improper JSON"));
            return;
        }

        responseJson = json;
        JSONObject statusJson = json.optJSONObject("status");
        if (statusJson != null) {
            status.result = statusJson.optInt("result", 0);
            status.message = statusJson.optString("message", null);
        }
        try {
            parseJson(json);
        } catch (JSONException e) {
            Log.NETWORK.e(TAG, name + " - parseJson failed", e);
            onError(new M2MError(-100, "M2M Server has responded with improper JSON"));
            return;
        }

        boolean interstitialQueued = handleActionsInJson(json, taskType);
        if (shouldFireEngagementNotAvailable && !interstitialQueued) {
            State.singleton().getListenerManager().setCurrentEventType(taskType.getType());
            State.singleton().getListenerManager().engagementNotAvailable();
        }

        if (successListener != null) {
            successListener.onSuccess();
        }
    }

    /**
     * Runs the actions of json's "data.actions" in their order on the task executor, each with
     * taskType as parent type, and keeps "data" as the complete action payload for the
     * interstitial page. Returns whether an interstitial was among them.
     */
    public static boolean handleActionsInJson(JSONObject json, TaskType taskType) {
        JSONObject data = json.optJSONObject("data");
        JSONArray actions = data != null ? data.optJSONArray("actions") : null;
        if (actions == null || actions.length() == 0) {
            return false;
        }
        final List<ActionHandler> handlers;
        try {
            handlers = ActionHandler.Type.factoryArray(actions);
        } catch (ActionHandlerFactoryException e) {
            Log.e(TAG, "handleActionsInJson() - unusable actions " + actions, e);
            return false;
        }
        boolean interstitial = false;
        for (ActionHandler handler : handlers) {
            String type = handler.getConfig().optString("type");
            interstitial |= ActionHandler.Type.QUEUE_INTERSTIIAL.jsonName.equals(type)
                    || ActionHandler.Type.DISPLAY_INTERSTITIAL.jsonName.equals(type);
        }
        try {
            State.singleton().getDecisionData().setCompleteActionPayLoad(data.toString());
        } catch (JSONException e) {
            Log.w(TAG, "handleActionsInJson() - payload not stored", e);
        }
        final ActionHandlerContext context = new ActionHandlerContext(State.singleton().getContext());
        ExecutorUtil.executeTask(() -> {
            for (ActionHandler handler : handlers) {
                handler.setParentTaskType(taskType.getType());
                handler.setContext(context);
                if (handler.canRun(context)) {
                    handler.run();
                } else {
                    try {
                        State.singleton().getDecisionData().addDeferredActionHandler(handler.getConfig());
                    } catch (JSONException e) {
                        Log.w(TAG, "handleActionsInJson() - unable to defer " + handler.getConfig(), e);
                    }
                }
            }
        });
        return interstitial;
    }
}
