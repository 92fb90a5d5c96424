// Stand-in for Airship's MessageCenter (com.urbanairship.android:urbanairship-message-center, not
// served): holds the inbox that MessageCenterFragment lists.
package com.urbanairship.messagecenter;

public class MessageCenter {

    private static final MessageCenter shared = new MessageCenter();

    private final Inbox inbox = new Inbox();

    public static MessageCenter shared() {
        return shared;
    }

    public Inbox getInbox() {
        return inbox;
    }
}
