/*
 * Immutable snapshot of three notification switches and the ringtone URI string. The
 * package-private constructor leaves creation to package code such as
 * KeyRingSettings.getNotificationSettings.
 */
package com.calmera.settings;

public class NotificationSettings {
    private final boolean allowsNotifications;
    private final boolean allowsSounds;
    private final boolean allowsVibration;
    private final String ringtone;

    NotificationSettings(boolean allowsNotifications, boolean allowsSounds, boolean allowsVibration, String ringtone) {
        this.allowsNotifications = allowsNotifications;
        this.allowsSounds = allowsSounds;
        this.allowsVibration = allowsVibration;
        this.ringtone = ringtone;
    }

    public boolean allowsNotifications() {
        return allowsNotifications;
    }

    public boolean allowsSounds() {
        return allowsSounds;
    }

    public boolean allowsVibration() {
        return allowsVibration;
    }

    public String getRingtone() {
        return ringtone;
    }
}
