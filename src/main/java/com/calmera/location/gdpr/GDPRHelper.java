package com.calmera.location.gdpr;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * The GDPR gate: the app does not run for users in the European Economic Area (or the UK and
 * Switzerland). The country is the SIM's, else the mobile network's.
 */
public class GDPRHelper {

    /**
     * Action of the broadcast the application sends once it has decided to exit.
     */
    public static final String GDPRBrocastKey = "com.calmera.location.gdpr.GDPR_EXIT";

    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi", "fr", "de", "gr", "hu", "ie", "it",
            "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es", "se",
            "is", "li", "no", "gb", "ch"));

    private static GDPRHelper instance;

    public static synchronized GDPRHelper getInstance() {
        if (instance == null) {
            instance = new GDPRHelper();
        }
        return instance;
    }

    /**
     * Calls back, at once, only when the app must exit.
     */
    public void checkGDPRExit(Context context, GDPRCallBack callBack) {
        if (GDPR_COUNTRIES.contains(getCountry(context))) {
            callBack.onTaskCompleted(true);
        }
    }

    private String getCountry(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = telephonyManager.getSimCountryIso();
        if (country == null || country.isEmpty()) {
            country = telephonyManager.getNetworkCountryIso();
        }
        return country == null ? "" : country.toLowerCase(Locale.US);
    }
}
