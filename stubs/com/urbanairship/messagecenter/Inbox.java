// Stand-in for Airship's message-center Inbox (com.urbanairship.android:urbanairship-message-center,
// not served). Airship's servers fill the real inbox; no server is rebuilt, so messages come only from
// putMessage. Newest first, as the real inbox sorts them.
package com.urbanairship.messagecenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Inbox {

    private final List<Message> messages = new ArrayList<>();
    private final List<InboxListener> listeners = new ArrayList<>();

    public synchronized List<Message> getMessages() {
        List<Message> sorted = new ArrayList<>(messages);
        Collections.sort(sorted, (a, b) -> b.getSentDate().compareTo(a.getSentDate()));
        return sorted;
    }

    public synchronized int getUnreadCount() {
        int count = 0;
        for (Message message : messages) {
            if (!message.isRead()) {
                count++;
            }
        }
        return count;
    }

    /** Puts a message in the inbox (a delivered Message Center message) and tells the listeners. */
    public void putMessage(Message message) {
        synchronized (this) {
            messages.add(message);
        }
        notifyInboxUpdated();
    }

    public synchronized void addListener(InboxListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(InboxListener listener) {
        listeners.remove(listener);
    }

    void notifyInboxUpdated() {
        List<InboxListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (InboxListener listener : copy) {
            listener.onInboxUpdated();
        }
    }

    public interface InboxListener {
        void onInboxUpdated();
    }
}
