package com.calmera.utilities;

/**
 * How a card's number is written under its barcode. The barcode image always encodes the full
 * number; the text drops the digits the user chose to hide (a card's trimFront/trimBack, for
 * prefixes and check digits that the printed card does not show) and is split into groups so it
 * reads like the number on the card.
 */
public class BarcodeDisplayRules {

    /**
     * The number as shown for a card of the given program. No program has rules of its own here,
     * so every card gets display_with_splice. For example, ("6001234567890", programId, 3, 2, 1)
     * gives "012 345 678 9".
     */
    public static String format_barcode(String barcode, int programId, int splice, int trimFront, int trimBack) {
        return display_with_splice(barcode, splice, trimFront, trimBack);
    }

    /**
     * Drops trimFront leading and trimBack trailing characters, then puts a space after every
     * splice characters of what is left (no grouping when splice is 0 or less). When the hidden
     * digits cover the whole number, the result is "".
     */
    public static String display_with_splice(String barcode, int splice, int trimFront, int trimBack) {
        if (barcode == null) {
            return "";
        }
        int start = Math.max(trimFront, 0);
        int end = barcode.length() - Math.max(trimBack, 0);
        if (start >= end) {
            return "";
        }
        String shown = barcode.substring(start, end);
        if (splice <= 0) {
            return shown;
        }
        StringBuilder sb = new StringBuilder(shown.length() + shown.length() / splice);
        for (int i = 0; i < shown.length(); i++) {
            if (i > 0 && i % splice == 0) {
                sb.append(' ');
            }
            sb.append(shown.charAt(i));
        }
        return sb.toString();
    }
}
