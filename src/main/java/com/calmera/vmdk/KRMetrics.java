package com.calmera.vmdk;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.calmera.application.MainApplication;

/**
 * Named app metrics (for example "WelcomeFlowEntered", "LoginSuccess"), logged as Firebase
 * Analytics events without parameters, as the VMDK Metrics wrapper logs its actions.
 */
public class KRMetrics {

    public static void send(String event) {
        FirebaseAnalytics.getInstance(MainApplication.getContext()).logEvent(event, null);
    }
}
