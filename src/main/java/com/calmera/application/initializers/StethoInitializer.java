/*
 * Holds a no-op initializer: initialize takes a Context and ignores it.
 */
package com.calmera.application.initializers;

import android.content.Context;

public class StethoInitializer {
    public static void initialize(Context context) {
    }
}
