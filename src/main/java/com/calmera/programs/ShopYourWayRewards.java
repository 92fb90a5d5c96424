/*
 * Decides whether a one-time dialog should appear for a card whose program id is in a fixed set.
 * Once the dialog is dismissed, that choice is stored per barcode in the private "UserInfo"
 * preferences. shouldShowDialog keeps returning true until stopShowingDialog has saved false under
 * that barcode's key.
 */
package com.calmera.programs;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;

public class ShopYourWayRewards {
    private static int[] sShopYourWayRewardsProgramIds = { 270, 418, 617, 660, 661, 689, 690, 2361 };
    private static final String PREF_SYWR_PREFIX = "sywr_tos";

    static {
        // The binary search in isShopYourWayRewardsProgram only works on a sorted array, so the
        // ids are sorted once when the class loads.
        Arrays.sort(sShopYourWayRewardsProgramIds);
    }

    private static String getPreferenceKey(String barcode) {
        return PREF_SYWR_PREFIX + barcode;
    }

    public static boolean isShopYourWayRewardsProgram(int programId) {
        return Arrays.binarySearch(sShopYourWayRewardsProgramIds, programId) >= 0;
    }

    public static boolean shouldShowDialog(Context context, long programId, String barcode) {
        if (!isShopYourWayRewardsProgram((int) programId))
            return false;

        SharedPreferences prefs = getUserInfoPreferences(context);
        // The default is true, so a barcode that was never passed to stopShowingDialog still shows
        // the dialog.
        return prefs.getBoolean(getPreferenceKey(barcode), true);
    }

    public static void stopShowingDialog(Context context, String barcode) {
        SharedPreferences prefs = getUserInfoPreferences(context);
        prefs.edit().putBoolean(getPreferenceKey(barcode), false).apply();
    }

    private static SharedPreferences getUserInfoPreferences(Context context) {
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }
}
