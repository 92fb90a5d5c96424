/*
 * Names the two ways a card logo image is obtained, and parses a stored name back into a mode with
 * a fallback.
 */
package com.calmera.card_info.card_logos;

enum CaptureMode {
    PICKER,
    CAMERA;

    /**
     * Returns the constant whose name matches exactly; any other non-null string gives the
     * supplied fallback.
     */
    static CaptureMode fromString(String string, CaptureMode otherwise) {
        try {
            return valueOf(string);
        } catch (IllegalArgumentException e) {
            return otherwise;
        }
    }
}
