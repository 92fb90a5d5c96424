/*
 * GDPRHelper.checkGDPRExit calls this with true only when the app must exit.
 */
package com.calmera.location.gdpr;

public interface GDPRCallBack {
    void onTaskCompleted(boolean success);
}
