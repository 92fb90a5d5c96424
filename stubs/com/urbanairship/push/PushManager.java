// Stand-in for Airship's PushManager (com.urbanairship.android:urbanairship-core, not served): keeps
// the user-notification flag and the listener the app sets; no pushes arrive.
package com.urbanairship.push;

public class PushManager {

    private boolean userNotificationsEnabled;
    private NotificationListener notificationListener;

    public boolean getUserNotificationsEnabled() {
        return userNotificationsEnabled;
    }

    public void setUserNotificationsEnabled(boolean enabled) {
        userNotificationsEnabled = enabled;
    }

    public NotificationListener getNotificationListener() {
        return notificationListener;
    }

    public void setNotificationListener(NotificationListener listener) {
        notificationListener = listener;
    }
}
