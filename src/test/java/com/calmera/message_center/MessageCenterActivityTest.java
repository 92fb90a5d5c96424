/*
 * Puts one message into the shared Message Center inbox, opens MessageCenterActivity and idles the
 * main looper. It then searches the fragment's view tree for its ListView and checks that the
 * first row shows the message's title and that the toolbar shows the messages string.
 */
package com.calmera.message_center;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.urbanairship.messagecenter.Message;
import com.urbanairship.messagecenter.MessageCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    /**
     * A depth-first search that checks the view itself before its children and returns the first
     * ListView found in that order, or null when the tree has none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aMessageInTheInboxIsListed() {
        MessageCenter.shared().getInbox().putMessage(new Message("m-1", "Double points this weekend", new Date()));

        MessageCenterActivity activity = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        // Runs the work posted to the main looper during setup, so the list has been filled before
        // the test looks it up.
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = findList(activity.findViewById(R.id.message_center_fragment));
        // Asking the adapter for row 0 with a null convertView builds the row directly, with no
        // measure or layout pass; the single inbox message is expected at position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Double points this weekend", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals(activity.getString(R.string.messages), ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
    }
}
