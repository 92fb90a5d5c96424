package com.calmera.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Parses ISO 8601 date-times as the server writes them, such as "2015-03-05T14:30:00Z",
 * "2015-03-05T14:30:00.123-05:00" or a plain date "2015-03-05" (midnight UTC).
 */
public class ISO8601DateFormat {

    /** The date, or null for null, "" and text that is not ISO 8601. */
    public static Date parse(String text) {
        if (text == null || text.length() == 0) {
            return null;
        }
        String s = text.trim();
        if (s.length() == 10) {
            s = s + "T00:00:00Z";
        }
        // "Z" and "+hh:mm" become "+0000" and "+hhmm", which the Z pattern letter reads.
        if (s.endsWith("Z")) {
            s = s.substring(0, s.length() - 1) + "+0000";
        } else if (s.length() > 6 && s.charAt(s.length() - 3) == ':'
                && (s.charAt(s.length() - 6) == '+' || s.charAt(s.length() - 6) == '-')) {
            s = s.substring(0, s.length() - 3) + s.substring(s.length() - 2);
        }
        String pattern = s.indexOf('.') > 0 ? "yyyy-MM-dd'T'HH:mm:ss.SSSZ" : "yyyy-MM-dd'T'HH:mm:ssZ";
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(s);
        } catch (ParseException e) {
            return null;
        }
    }
}
