package com.nortafen.m2m.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {
    /**
     * Checks if a package is installed.
     *
     * @param packageName The package to search the device for.
     * @param context     The context.
     * @return True if the package exists, false otherwise.
     */
    public static boolean isPackageInstalled(String packageName, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Flags 0 asks for basic info only. NameNotFoundException is the only "not installed"
            // signal; any other exception propagates.
            pm.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Checks if WebView is installed.
     *
     * @param context The context.
     * @return Always true.
     */
    public static boolean isWebViewPackageInstalled(Context context) {
        return true;
    }
}
