package com.nortafen.m2m.internal.actions;

import com.nortafen.m2m.internal.log.Log;

import java.lang.reflect.Constructor;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This abstract class should be used for implementing a new ActionHandler.  An
 * ActionHandler is used to perform some kind of action that is defined in the
 * server side decision logic.  Be sure to also modify Type to include the new
 * ActionHandler.
 */
public abstract class ActionHandler implements Runnable, Callable<Void> {
    /**
     * The config contains the JSON object from the server which describes this
     * action handler.  It's protected so derived classes can access it directly.
     */
    protected JSONObject config;
    private ActionHandlerContext context;
    private String parentTaskType;

    /**
     * Returns the first entry of camp.data.actions whose "type" equals type.jsonName, ignoring
     * case, or null if none matches. camp must hold a "data" object with an "actions" array, since
     * both lookups are dereferenced without a null check.
     */
    public static JSONObject findAction(Type type, JSONObject camp) throws JSONException {
        JSONObject actions = camp.optJSONObject("data");
        JSONArray arr = actions.optJSONArray("actions");
        for (int i = 0; i < arr.length(); i++) {
            JSONObject curAction = arr.getJSONObject(i);
            String typeStr = curAction.optString("type");
            if (typeStr.equalsIgnoreCase(type.jsonName)) {
                return curAction;
            }
        }

        return null;
    }


    /**
     * The enumeration of all known types of action handlers.  The enumeration
     * contains the correlation between the action handler's jsonName and the
     * class which handles the action.
     */
    public enum Type {
        AD_DEEPLINK("ad_deeplink", AdDeepLinkActionHandler.class),
        LOCAL_PUSH("local_push", LocalPushActionHandler.class),
        PUB_PUSH("pub_push", PublisherPushActionHandler.class),
        PUB_LINK("pub_link", PublisherLinkActionHandler.class),
        QUEUE_INTERSTIIAL("queue_interstitial", QueueInterstitialActionHandler.class),
        DISPLAY_INTERSTITIAL("display_interstitial", DisplayInterstitialActionHandler.class),
        CONFIG_SWITCH("config", ConfigActionHandler.class),
        SAT_CONFIG("sniff-and-tell", SATConfigActionHandler.class),
        DECISION("decide", DecisionActionHandler.class),
        DETECTION_NOTIFY("detection-notify", DetectionNotifyActionHandler.class),
        DECISION_INFO("info", DecisionInfoActionHandler.class);
        private static final String TAG = "inmarket.ActionHandler";

        final public String jsonName;

        final public Class<? extends ActionHandler> handlerClass;

        final public Constructor<? extends ActionHandler> constructor;

        /**
         * Each constant looks up its handler's public (JSONObject) constructor while the enum
         * initializes. A listed class without that constructor makes the whole enum fail to load,
         * so every handler class must declare one.
         */
        Type(String jsonName, Class<? extends ActionHandler> handlerClass) {
            this.jsonName = jsonName;
            this.handlerClass = handlerClass;
            Log.v(TAG, "in ActionHandler$Type::Type(), creating " + jsonName);
            try {
                constructor = handlerClass.getConstructor(new Class[]{JSONObject.class});
                Log.v(TAG, "in ActionHandler$Type::Type(), created " + jsonName);
            } catch (NoSuchMethodException nsme) {
                Log.e(TAG, "Unable to get the constructor for " + jsonName, nsme);
                throw new RuntimeException(nsme);
            }
        }

        /**
         * Builds one handler from obj. Returns null when "type" is missing or empty, and also when
         * it is unknown (that case is only logged). Matching is exact and case-sensitive, unlike
         * findAction. Any reflection failure, including one thrown by the handler's constructor,
         * is wrapped in ActionHandlerFactoryException.
         */
        public static ActionHandler factoryObject(JSONObject obj) throws ActionHandlerFactoryException {
            try {
                String typeKey = obj.optString("type");
                // this isn't an error, just a flag to keep from displaying a
                // warning log message that couldn't find a handler type when one
                // was never specified.
                if (typeKey.length() == 0) {
                    return null;
                }
                // The first match wins, so jsonName values must stay unique across constants.
                for (Type t : Type.values()) {
                    if (typeKey.equals(t.jsonName)) {
                        return t.constructor.newInstance(obj);
                    }
                }
                Log.w(TAG, "ActionHandler of type \"" + typeKey + "\" is unrecognized");
            } catch (Exception e) {
                throw new ActionHandlerFactoryException(e);
            }
            return null;
        }

        /**
         * Handlers come back in array order, with nulls skipped; an empty array gives an empty
         * list. An element that is not a JSON object aborts the whole call, and handlers already
         * built are discarded.
         */
        public static List<ActionHandler> factoryArray(JSONArray array) throws ActionHandlerFactoryException {
            List<ActionHandler> ret = new LinkedList<ActionHandler>();
            int length = array.length();
            for (int i = 0; i < length; ++i) {
                try {
                    ActionHandler h = factoryObject(array.getJSONObject(i));
                    if (h != null) {
                        ret.add(h);
                    }
                } catch (JSONException e) {
                    throw new ActionHandlerFactoryException(e);
                }
            }
            return ret;
        }

        /**
         * Accepts either a single object or an array and always returns a list, possibly empty.
         * Null is neither type and ends in a NullPointerException from getClass().
         */
        public static List<ActionHandler> factory(Object obj) throws ActionHandlerFactoryException {
            if (obj instanceof JSONArray) {
                return factoryArray((JSONArray) obj);

            } else if (obj instanceof JSONObject) {
                List<ActionHandler> ret = new LinkedList<ActionHandler>();
                ActionHandler h = factoryObject((JSONObject) obj);
                if (h != null) {
                    ret.add(h);
                }
                return ret;
            } else {
                throw new ActionHandlerFactoryException("Unrecognized input class: " + obj.getClass().getCanonicalName() + ", expecting a JSONObject or a JSONArray");
            }
        }
    }


    /**
     * Constructs a new ActionHandler with the config parameters set with the
     * JSON object which is described.
     *
     * @param config The JSON object which describes the ActionHandler.
     */
    public ActionHandler(JSONObject config) {
        this.config = config;
    }

    public JSONObject getConfig() {
        return config;
    }

    /**
     * Allows the specification of the ActionHandlerContext to be used when
     * performance the action associated with this class.
     *
     * @param context The ActionHandlerContext to be used when handling the
     *                action.
     * @return This ActionHandler object to support chain operations.
     */
    public ActionHandler setContext(ActionHandlerContext context) {
        // The context is kept only for run() and call(); handle() receives null if this was never
        // set.
        this.context = context;
        return this;
    }


    /**
     * This is an implementation of runnable.  It just calls handle.
     */
    public void run() {
        // Uses whatever context was last set, so setContext must come before the handler is handed
        // to an executor.
        handle(context);
    }

    /**
     * This is an implementation of Callable.  It just calls run.
     */
    public Void call() {
        run();
        return null;
    }


    public void setParentTaskType(String taskType) {
        parentTaskType = taskType;
    }

    public String getParentTaskType() {
        return parentTaskType;
    }

    /**
     * would this handler be of any use, should it be run?
     *
     * @param context The context the handler would be run in.
     * @return Whether the handler should be run.
     */
    public boolean canRun(ActionHandlerContext context) {
        // By default every handler may run; subclasses override this to hold back, for example
        // while the interstitial is showing.
        return true;
    }

    /**
     * This method is meant to be overridden and should handle the derived
     * classe's action associated with the handler.
     *
     * @param context The context which this handler will be run in.
     */
    abstract protected void handle(ActionHandlerContext context);
}
