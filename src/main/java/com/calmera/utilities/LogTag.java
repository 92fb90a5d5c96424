package com.calmera.utilities;

/**
 * Log tags. android.util.Log rejects tags longer than 23 characters on older releases, so longer
 * names are cut to that length.
 */
public class LogTag {

    private static final int MAX_LOG_TAG_LENGTH = 23;

    public static String LOG_TAG(String name) {
        if (name.length() > MAX_LOG_TAG_LENGTH) {
            return name.substring(0, MAX_LOG_TAG_LENGTH);
        }
        return name;
    }

    public static String LOG_TAG(Class<?> cls) {
        return LOG_TAG(cls.getSimpleName());
    }
}
