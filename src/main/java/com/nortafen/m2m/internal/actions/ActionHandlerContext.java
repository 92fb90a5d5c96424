package com.nortafen.m2m.internal.actions;

import android.content.Context;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.log.Log;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * This class is used to define the context which action handlers are ran in.
 */
public class ActionHandlerContext {

    private Context androidContext;

    private JSONObject fields;

    private static String TAG = "inmarket.ActionHandlerContext";

    /**
     * Creates a default ActionHandlerContext.
     */
    public ActionHandlerContext() {
        // androidContext stays null with this constructor, and replaceFields passes it to
        // M2MSvcConfig.instance as is.
        fields = State.singleton().getDecisionData().getActionHandlerReplacementFields();
    }

    /**
     * Constructs an ActionHandlerContext by passing in an Android application
     * to form the context.
     *
     * @param context The application context associated with the Android
     *                application.
     */
    public ActionHandlerContext(android.content.Context context) {
        androidContext = context;
        fields = State.singleton().getDecisionData().getActionHandlerReplacementFields();
    }

    /**
     * Retrieves the associated application context.
     *
     * @return The application context.
     */
    public Context androidContext() {
        return androidContext;
    }

    public ActionHandlerContext androidContext(Context context) {
        androidContext = context;
        return this;
    }

    /**
     * Replaces each "{key}" in src with that field's value, then "{publisher_user_id}" with the
     * configured user id. Example: fields {"zip":"12345"} turn "a?z={zip}" into "a?z=12345". When
     * src or fields is null, src is returned unchanged.
     */
    public String replaceFields(String src) {
        if (src != null && fields != null) {
            // Holds the fields lock for the whole loop, so writers that also synchronize on fields
            // cannot change the keys mid-iteration.
            synchronized (fields) {
                Iterator<String> iter = fields.keys();
                while (iter.hasNext()) {
                    try {
                        String key = iter.next();
                        Object value = fields.get(key);
                        if (value != null) {
                            // A non-String value fails the cast; the exception is logged and that
                            // placeholder stays in place.
                            src = src.replace("{" + key + "}", (String) value);
                        }
                    } catch (Exception e) {
                        Log.w(TAG, "Exception", e);
                    }
                }
            }
            // This is reached only when fields is non-null, so without fields
            // "{publisher_user_id}" is left as is.
            String userId = M2MSvcConfig.instance(androidContext).getPublisherUserId();
            if (userId != null) {
                src = src.replace("{publisher_user_id}", userId);
            }
        }
        return src;
    }
}
