package com.calmera.utilities;

/**
 * Null-safe string helpers.
 */
public class StringUtils {

    /** True for null and for "". */
    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Two nulls are equal; a null never equals a string. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** False when either is null. For example, ("Target Store", "store") is true. */
    public static boolean containsIgnoreCase(String s, String part) {
        if (s == null || part == null) {
            return false;
        }
        return s.toLowerCase().contains(part.toLowerCase());
    }

    /** "" in place of null. */
    public static String nonNullString(String s) {
        return nonNullString(s, "");
    }

    /** defaultValue in place of null. */
    public static String nonNullString(String s, String defaultValue) {
        return s == null ? defaultValue : s;
    }
}
