// Stand-in for Airship's push NotificationActionButtonInfo (com.urbanairship.android:urbanairship-core,
// not served): the action button of a notification that was tapped.
package com.urbanairship.push;

public class NotificationActionButtonInfo {

    private final String buttonId;
    private final boolean isForeground;

    public NotificationActionButtonInfo(String buttonId, boolean isForeground) {
        this.buttonId = buttonId;
        this.isForeground = isForeground;
    }

    public String getButtonId() {
        return buttonId;
    }

    public boolean isForeground() {
        return isForeground;
    }
}
