/*
 * Process-wide static fields; Metrics reads its Context from here.
 */
package com.ixtador.VMDK.Utils;

import android.content.Context;

public class SharedData {
    public static Context context;
    public static String affId;
    public static String apiKey;
}
