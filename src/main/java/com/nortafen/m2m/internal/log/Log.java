/*
 * Static logging facade holding level constants, a per-tag minimum level map read by
 * LogI.isLoggable, and named LogI channels. The static v, d, i, w and e methods all forward to
 * channel M. Creating the first channel also plants the shared Timber tree through the LogI
 * constructor.
 */
package com.nortafen.m2m.internal.log;

import java.util.HashMap;

public class Log {
    public static final int VERBOSE = android.util.Log.VERBOSE;
    public static final int DEBUG = android.util.Log.DEBUG;
    public static final int INFO = android.util.Log.INFO;
    public static final int WARN = android.util.Log.WARN;
    public static final int ERROR = android.util.Log.ERROR;

    public static final String VERBOSE_STR = "VERBOSE";
    public static final String DEBUG_STR = "DEBUG";
    public static final String INFO_STR = "INFO";
    public static final String WARN_STR = "WARN";
    public static final String ERROR_STR = "ERROR";

    /**
     * Every listed tag is VERBOSE, the same as the default for unlisted tags, so an entry only
     * filters messages once its level is raised. The map is filled by an anonymous subclass
     * initializer.
     */
    public static final HashMap<String, Integer> tagLogLevel = new HashMap<String, Integer>() {
        {
            put("inmarket.BLESTATE", android.util.Log.VERBOSE);
            put("inmarket.M2M", android.util.Log.VERBOSE);
            put("inmarket.M2MEvents", android.util.Log.VERBOSE);
            put("SOWRITEST", android.util.Log.VERBOSE);
            put("M2M-Network", Log.VERBOSE);
            put("inmarket.OkNetworkTask", Log.VERBOSE);
            put("inmarket.MONITORING", Log.VERBOSE);               // Bluetooth LE monitoring
            put("inmarket.RANGING", Log.VERBOSE);                  // Bluetooth LE ranging
            put("inmarket.FERALBEACON", Log.VERBOSE);
        }
    };

    public static final HashMap<String, Boolean> deviceEntryLogTags = new HashMap<>();

    private static boolean skipPendingLogEntries = true;
    private static StringBuilder pendingLogEntries = new StringBuilder();
    private static long pendingLogEntriesSize = 32 * 1024;

    /**
     * M, NETWORK, BT and GEO start disabled. The static methods go through M, so their v, d and w
     * calls, and i calls with most tags, are dropped until M.setEnabled(true); e still logs
     * because LogI's error methods skip the enabled check.
     */
    public static final LogI M = new LogI(false);
    public static final LogI NETWORK = new LogI(false);
    public static final LogI BT = new LogI(false);
    public static final LogI GEO = new LogI(false);

    /**
     * PUB_INFO and EVENT_INFO start enabled, so their messages pass whenever the tag level allows.
     */
    public static final LogI PUB_INFO = new LogI(true);

    public static final LogI EVENT_INFO = new LogI(true);

    private boolean enabled;

    protected Log(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean isEnabled() {
        return false;
    }

    public static void v(String tag, String msg, Throwable tr) {
        M.v(tag, msg, tr);
    }

    public static void v(String tag, String msg) {
        M.v(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        M.d(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        M.d(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        M.e(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        M.e(tag, msg);
    }

    public static void i(String tag, String msg, Throwable tr) {
        M.i(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        M.i(tag, msg);
    }

    public static void w(String tag, String msg, Throwable tr) {
        M.w(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        M.w(tag, msg);
    }


}
