/*
 * Checks the digit string shown under a card's barcode: digits trimmed from each end are hidden
 * and the rest is grouped by three.
 */
package com.calmera.utilities;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The number under a card's barcode, formatted as the card screens call it. */
public class BarcodeDisplayRulesTest {

    @Test
    public void hidesTrimmedDigitsAndGroupsTheRestByThree() {
        assertEquals("600 123 456 789 0", BarcodeDisplayRules.format_barcode("6001234567890", 42, 3, 0, 0));
        // Trims 2 and 1 drop "60" from the front and "0" from the end, leaving "0123456789", which
        // groups as "012 345 678 9".
        assertEquals("012 345 678 9", BarcodeDisplayRules.format_barcode("6001234567890", 42, 3, 2, 1));
    }

    @Test
    public void allDigitsHiddenOrNoNumberShowsNothing() {
        // Four digits with two hidden at each end leave none, so the result is empty rather than a
        // blank group.
        assertEquals("", BarcodeDisplayRules.format_barcode("1234", 7, 3, 2, 2));
        assertEquals("", BarcodeDisplayRules.display_with_splice(null, 3, 0, 0));
    }
}
