/*
 * Stateless static helpers for strings: null and empty checks, quoting, stack-trace capture,
 * reading streams and files, hex encoding, legal-symbol substitution, replacing escaped newlines,
 * formatting postal addresses and null-tolerant equality. The only shared state is the precompiled
 * regex patterns, which are immutable and reused by every call.
 */
package com.nortafen.m2m.internal.util;

import android.location.Address;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Case-insensitive, so "(C)", "(c)" and "&COPY;" all become ©.
     */
    private static final Pattern COPYRIGHT_SYMBOLS = Pattern.compile("(\\(c\\))|(&copy;)", Pattern.CASE_INSENSITIVE);
    /**
     * Also case-insensitive: "(R)", "(r)" and "&reg;" all become ®.
     */
    private static final Pattern REGISTERED_SYMBOLS = Pattern.compile("(\\(r\\))|(&reg;)", Pattern.CASE_INSENSITIVE);
    /**
     * "(TM)", "(tm)" and "&tm;" in any case all become ™.
     */
    private static final Pattern TRADEMARK_SYMBOLS = Pattern.compile("(\\(tm\\))|(&tm;)", Pattern.CASE_INSENSITIVE);

    /**
     * Matches literal backslash escape text such as the two characters backslash and n, not real
     * line-break characters. The combined backslash-r backslash-n form is listed first, so it is
     * replaced once rather than twice.
     */
    private static final Pattern NEWLINE_PATTERN = Pattern.compile("(\\\\r\\\\n)|\\\\r|\\\\n");


    public static boolean isEmpty(CharSequence str) {
        if (str == null || str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Wraps the string in double quotes. A null string will be written as null (without any double quotes)
     *
     * @param str the string to wrap
     * @return the quoted string
     */
    public static String asLiteral(String str) {
        StringBuilder result = new StringBuilder();
        asLiteral(str, result);
        return result.toString();
    }

    /**
     * Write out to the appender the given Java {@link String} wrapped in double quotes, or null
     *
     * @param str    the string to wrap
     * @param writer is where to write the result to
     */
    public static void asLiteral(String str, StringBuilder writer) {
        if (str == null) {
            writer.append("null");
        } else {
            writer.append('"').append(str).append('"');
        }
    }


    /**
     * get a stack trace from a throwable
     *
     * @param t
     * @return the stack trace
     */
    public static String dumpStackTrace(Throwable t) {

        StringWriter sw = new StringWriter();
        // Autoflush is off, so the explicit flush below is needed before the buffer is read.
        PrintWriter pw = new PrintWriter(sw, false);
        t.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    @Deprecated
    public static boolean isNullOrEmpty(String str) {
        if (str == null || str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each line is re-emitted with println, so line endings become the platform separator and one
     * is appended even if the input lacked it: "a\r\nb" becomes "a", separator, "b", separator.
     * Unlike read(InputStream), this does not close the stream, and it decodes with the default
     * charset.
     */
    public static String inputToString(InputStream is) throws IOException {
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line = null;

        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        while ((line = br.readLine()) != null) {
            pw.println(line);
        }
        return sw.toString();
    }

    public static SpannableString makeUnderlined(String text) {
        SpannableString spannableText = new SpannableString(text);
        spannableText.setSpan(new UnderlineSpan(), 0, spannableText.length(), 0);
        return spannableText;
    }

    /**
     * Each byte is masked to 0..255 and split into its high and low nibble, giving lowercase
     * output twice as long as the input. For example, byte -1 becomes 255, which gives "ff".
     */
    public static String toHexString(byte[] bytes) {
        char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v / 16];
            hexChars[j * 2 + 1] = hexArray[v % 16];
        }
        return new String(hexChars);
    }

    public static String replaceSymbols(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        string = COPYRIGHT_SYMBOLS.matcher(string).replaceAll("©");
        string = REGISTERED_SYMBOLS.matcher(string).replaceAll("®");
        string = TRADEMARK_SYMBOLS.matcher(string).replaceAll("™");
        return string;
    }

    public static String read(File file) throws IOException {
        return read(new FileInputStream(file));
    }

    /**
     * Reads in chunks of 4096 chars using the default charset. The finally block closes the stream
     * on both success and failure.
     */
    public static String read(InputStream input) throws IOException {
        try {
            StringBuffer sb = new StringBuffer();
            char[] buffer = new char[4096];
            int len;
            InputStreamReader reader = new InputStreamReader(input);

            while ((len = reader.read(buffer)) != -1) {
                sb.append(buffer, 0, len);
            }
            return sb.toString();
        } finally {
            input.close();
        }
    }

    public static String replaceNewlines(String text, String replacement) {
        return NEWLINE_PATTERN.matcher(text).replaceAll(replacement);
    }

    /**
     * The result takes the form "line0,  locality, adminArea postal", with two spaces after the
     * first line. Missing parts are dropped together with their separators, so only locality
     * "Springfield" and postal "12345" give "Springfield, 12345". Any exception, and a null
     * address, yield "".
     */
    public static String generateDisplayAddress(Address address) {
        String addressVal = "";
        if (address == null) {
            return addressVal;
        }

        try {

            addressVal = (address.getAddressLine(0) != null ?
                    (address.getAddressLine(0) + ",  ") : "") +
                    (address.getLocality() != null ? address.getLocality() + ", " : "")
                    + (address.getAdminArea() != null ? address.getAdminArea() + " " : "")
                    +
                    (address.getPostalCode() != null ? address.getPostalCode() : "");

        } catch (Exception ex) {
            addressVal = "";
        }

        return addressVal;
    }

    /**
     * String.equals doesn't handle nulls so do it safely
     *
     * @param string
     * @param anotherString
     * @return
     */
    public static boolean nullSafeEquals(String string, String anotherString, boolean ignoreCase) {
        // Two nulls count as equal and exactly one null as unequal. Only two non-null strings
        // reach the real comparison, which is case-sensitive unless ignoreCase is set.
        if (string == null && anotherString == null) {
            return true;
        }

        if ((string == null && anotherString != null) || (string != null && anotherString == null)) {
            return false;
        }

        return ignoreCase ? string.equalsIgnoreCase(anotherString) : string.equals(anotherString);
    }
}
