// Stand-in for Airship's message-center Message (com.urbanairship.android:urbanairship-message-center,
// not served): one inbox message.
package com.urbanairship.messagecenter;

import java.util.Date;

public class Message {

    private final String messageId;
    private final String title;
    private final Date sentDate;
    private boolean read;

    public Message(String messageId, String title, Date sentDate) {
        this.messageId = messageId;
        this.title = title;
        this.sentDate = sentDate;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public Date getSentDate() {
        return sentDate;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * Only the local flag changes here; Airship's markRead also sends the read state to its
     * servers.
     */
    public void markRead() {
        if (!read) {
            read = true;
            MessageCenter.shared().getInbox().notifyInboxUpdated();
        }
    }
}
