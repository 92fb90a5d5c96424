// Stand-in for Airship's push NotificationInfo (com.urbanairship.android:urbanairship-core, not
// served): one posted notification.
package com.urbanairship.push;

/**
 * Unlike Airship's NotificationInfo, this one carries no PushMessage and has no getMessage().
 */
public class NotificationInfo {

    private final int notificationId;
    private final String notificationTag;

    public NotificationInfo(int notificationId, String notificationTag) {
        this.notificationId = notificationId;
        this.notificationTag = notificationTag;
    }

    public int getNotificationId() {
        return notificationId;
    }

    public String getNotificationTag() {
        return notificationTag;
    }

    @Override
    public String toString() {
        return "NotificationInfo{notificationTag='" + notificationTag + "', notificationId=" + notificationId + '}';
    }
}
