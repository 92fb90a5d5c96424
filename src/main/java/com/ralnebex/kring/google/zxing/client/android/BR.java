/*
 * Data-binding id table; only the catch-all id 0 is defined.
 */
package com.ralnebex.kring.google.zxing.client.android;

public class BR {
    public static final int _all = 0;
}
