/*
 * Holds one process-wide set of decision values, mirrored in the "m2m-decision-data" preferences
 * file: a list of deferred action handler objects, an interstitial handler, replacement fields, a
 * complete-action payload string and the last local push handler. The first singleton call loads
 * every value from disk; afterwards all reads come from memory. Every setter replaces the field
 * and commits synchronously before returning. Public methods synchronize on the instance, but
 * getters hand out the live JSON objects, so edits made through them change memory only until the
 * matching setter is called again.
 */
package com.nortafen.m2m.internal.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.log.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DecisionData {
    private static final String SHARED_PREFS = "m2m-decision-data";
    private static final String TAG = "inmarket.DecisionData";
    private State state;
    /**
     * Initialized empty so every method still works if loading from preferences throws before
     * reaching this value.
     */
    private JSONArray deferredActionHandlers = new JSONArray();
    private JSONObject interstitialActionHandler = new JSONObject();
    private JSONObject lastLocalPushHandler = new JSONObject();
    private JSONObject actionHandlerReplacementFields = new JSONObject();
    /**
     * Starts as null and stays null after loading when no payload was stored.
     */
    private String completeActionPayLoad = null;

    private static DecisionData instance;

    private DecisionData(State state) {
        this.state = state;
    }

    /**
     * The State passed in is used only when the instance is first created; later calls return the
     * existing instance and ignore their argument.
     */
    public static synchronized DecisionData singleton(State state) {
        if (DecisionData.instance == null) {
            DecisionData.instance = new DecisionData(state);
            try {
                SharedPreferences prefs = state.getContext().getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
                instance.deferredActionHandlers = new JSONArray(prefs.getString("deferred_action_handlers", "[]"));
                instance.interstitialActionHandler = new JSONObject(prefs.getString("interstitial_action_handler", "{}"));
                instance.actionHandlerReplacementFields = new JSONObject(prefs.getString("action_handler_replacement_fields", "{}"));
                instance.completeActionPayLoad = prefs.getString("complete_action_payload", null);
                instance.lastLocalPushHandler = new JSONObject(prefs.getString("last_local_push_handler","{}"));
                Log.v(TAG, "singleton() - deferredActionHandlers:         " + instance.deferredActionHandlers);
                Log.v(TAG, "singleton() - interstitialActionHandler:      " + instance.interstitialActionHandler);
                Log.v(TAG, "singleton() - actionHandlerReplacementFields: " + instance.actionHandlerReplacementFields);
                Log.v(TAG, "singleton() - completeActionPayLoad:          " + instance.completeActionPayLoad);
                Log.v(TAG, "singleton() - lastLocalPushHandler:           " + instance.lastLocalPushHandler);

            } catch (JSONException e) {
                // If a stored value fails to parse, values read before it stay loaded, the rest
                // keep their empty defaults, and the partly filled instance is still returned.
                Log.w(TAG, "singleton() - exception fetching from sharedpreferences", e);
            }
        }
        return DecisionData.instance;
    }

    /**
     * Returns true on the first handler that is either an ad_deeplink with a non-empty url or a
     * pub_push while State has a non-empty publisher link. Type matching ignores case, so
     * {"type":"AD_DEEPLINK","url":"x"} counts. A non-object element makes getJSONObject throw.
     */
    public synchronized boolean isDeepLinkScheduled() throws JSONException {
        for (int i = 0; i < deferredActionHandlers.length(); i++) {
            JSONObject js = deferredActionHandlers.getJSONObject(i);
            if (js.opt("type") != null) {
                if (js.optString("type").equalsIgnoreCase("ad_deeplink") &&
                        js.opt("url") != null && (js.optString("url").length() > 0)) {
                    return true;
                }
                else if (js.optString("type").equalsIgnoreCase("pub_push") && state.getPublisherLink()!=null && !state.getPublisherLink().isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    public synchronized JSONArray getDeferredActionHandlers() {
        return deferredActionHandlers;
    }

    public synchronized DecisionData setDeferredActionHandlers(JSONArray actionHandlerArray) throws JSONException {
        Log.v(TAG, "setDeferredActionHandlers(" + actionHandlerArray + ")");
        // A null argument is stored as an empty array, and the whole array is rewritten to disk on
        // every call.
        this.deferredActionHandlers = actionHandlerArray == null ? new JSONArray() : actionHandlerArray;
        state.getContext().getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString("deferred_action_handlers", deferredActionHandlers.toString())
                .commit();
        return this;
    }

    public synchronized DecisionData addDeferredActionHandler(Object actionHandler) throws JSONException {
        Log.v(TAG, "addDeferredActionHandler(" + actionHandler + ")");
        if (actionHandler != null) {
            // The handler is appended to the in-memory array first; the same array is then passed
            // to the setter only to persist it.
            addToArray(deferredActionHandlers, actionHandler);
            setDeferredActionHandlers(deferredActionHandlers);
        }
        return this;
    }

    public synchronized DecisionData clearDeferredActionHandlers() throws JSONException {
        Log.v(TAG, "clearDeferredActionHandlers()");
        return setDeferredActionHandlers(new JSONArray());
    }

    public synchronized JSONObject getInterstitialActionHandler() {
        return interstitialActionHandler;
    }

    public synchronized DecisionData setInterstitialActionHandler(JSONObject interstitialActionHandler) throws JSONException {
        Log.v(TAG, "setInterstitialActionHandler(" + interstitialActionHandler + ")");
        this.interstitialActionHandler = interstitialActionHandler == null ? new JSONObject() : interstitialActionHandler;
        state.getContext().getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString("interstitial_action_handler", this.interstitialActionHandler.toString())
                .commit();
        return this;
    }

    public synchronized JSONObject getActionHandlerReplacementFields() {
        return actionHandlerReplacementFields;
    }

    public synchronized DecisionData setActionHandlerReplacementFields(JSONObject actionHandlerReplacementFields) throws JSONException {
        Log.v(TAG, "setActionHandlerReplacementFields(" + actionHandlerReplacementFields + ")");
        this.actionHandlerReplacementFields = actionHandlerReplacementFields == null ? new JSONObject() : actionHandlerReplacementFields;
        state.getContext().getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString("action_handler_replacement_fields", this.actionHandlerReplacementFields.toString())
                .commit();
        return this;
    }

    public synchronized String getCompleteActionPayLoad() {
        return completeActionPayLoad;
    }

    public synchronized void setCompleteActionPayLoad(String completeActionPayLoad) throws JSONException {
        Log.v(TAG, "setCompleteActionPayLoad(" + completeActionPayLoad + ")");
        // Unlike the JSON setters, null is kept as null; putString with null removes the key, so a
        // reload also yields null.
        this.completeActionPayLoad = completeActionPayLoad;
        state.getContext().getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString("complete_action_payload", this.completeActionPayLoad)
                .commit();

    }

    public synchronized JSONObject getLastLocalPushHandler() {
        return lastLocalPushHandler;
    }

    public synchronized DecisionData setLastLocalPushHandler(JSONObject lastLocalPushHandler) {
        Log.v(TAG, "setLastLocalPushHandler(" + lastLocalPushHandler + ")");
        this.lastLocalPushHandler = lastLocalPushHandler == null ? new JSONObject() : lastLocalPushHandler;
        state.getContext().getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putString("last_local_push_handler", this.lastLocalPushHandler.toString())
                .commit();
        return this;
    }

    /**
     * Flattens nested arrays recursively and appends only JSONObject values, dropping nulls and
     * other types. Example: adding [{"a":1},[{"b":2},"x"]] appends {"a":1} and {"b":2} and ignores
     * "x".
     */
    private void addToArray(JSONArray targetArray, Object arrayValue) throws JSONException {
        if (arrayValue == null) return;
        if (JSONArray.class.isAssignableFrom(arrayValue.getClass())) {
            JSONArray jsonArray = (JSONArray) arrayValue;
            for (int i = 0; i < jsonArray.length(); i++) {
                addToArray(targetArray, jsonArray.get(i));
            }
        } else if (JSONObject.class.isAssignableFrom(arrayValue.getClass())) {
            targetArray.put(arrayValue);
        }
    }
}
