/*
 * Hands out three independent request id sequences (general, location and event), each cached in a
 * static field and persisted in SharedPreferences so numbering resumes in a new process. Each
 * getter loads the stored value on first use, otherwise increments and wraps to 1 after MAX_ID,
 * then saves the next value to hand out. All three getters synchronize on the class, so they share
 * one lock.
 */
package com.nortafen.m2m.internal.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.m2m.internal.State;

/*
 * Utility class to manage all the request id
 */
public class RequestID {
    public static final String EVENT_REQUEST_ID_KEY = "event_request_id";
    public static final String LOCATION_REQUEST_ID_KEY = "location_request_id";
    public static final String REQUEST_ID_KEY = "request_id";

    private static final String SHARED_PREFS = "inmarket.requestid";
    /**
     * Ids stay in the range 1 to MAX_ID and wrap back to 1 after it.
     */
    private static final int MAX_ID = 999999;

    /**
     * -1 means not yet loaded, so the first call in a process returns the stored value without
     * incrementing.
     */
    private static int lastLocationRequestId = -1;
    private static int lastRequestId = -1;
    private static int eventRequestId = -1;

    /**
     * E.g. with 5 stored, the first call returns 5 and saves 6, the next returns 6 and saves 7;
     * after returning 999999 it saves 999999 % 999999 + 1 = 1, and the following call also resets
     * to 1.
     */
    public synchronized static int getNextRequestId() {
        if (lastRequestId < 0) {
            lastRequestId = getIdFromPreferences(REQUEST_ID_KEY);
        } else if (lastRequestId >= MAX_ID) {
            lastRequestId = 1;
        } else {
            lastRequestId++;
        }
        saveLastIdToPreferences(REQUEST_ID_KEY, lastRequestId % MAX_ID + 1);
        return lastRequestId;
    }

    public synchronized static int getNextLocationRequestId() {
        if (lastLocationRequestId < 0) {
            lastLocationRequestId = getIdFromPreferences(LOCATION_REQUEST_ID_KEY);
        } else if (lastLocationRequestId >= MAX_ID) {
            lastLocationRequestId = 1;
        } else {
            lastLocationRequestId++;
        }
        saveLastIdToPreferences(LOCATION_REQUEST_ID_KEY, lastLocationRequestId % MAX_ID + 1);
        return lastLocationRequestId;
    }

    public synchronized static int getNextEventRequestId() {
        if (eventRequestId < 0) {
            eventRequestId = getIdFromPreferences(EVENT_REQUEST_ID_KEY);
        } else if (eventRequestId >= MAX_ID) {
            eventRequestId = 1;
        } else {
            eventRequestId++;
        }
        saveLastIdToPreferences(EVENT_REQUEST_ID_KEY, eventRequestId % MAX_ID + 1);
        return eventRequestId;
    }

    /**
     * Without a context, or with no stored key, the sequence starts at 1.
     */
    private static int getIdFromPreferences(String key) {
        Context context = State.singleton().getContext();
        if (context == null) {
            return 1;
        }
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        return preferences.getInt(key, 1);
    }

    /**
     * Without a context nothing is saved; commit writes synchronously while the class lock is
     * held.
     */
    private static void saveLastIdToPreferences(String key, int lastId) {
        Context context = State.singleton().getContext();
        if (context == null) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFS, Context.MODE_PRIVATE);
        preferences.edit().putInt(key, lastId).commit();
    }
}
