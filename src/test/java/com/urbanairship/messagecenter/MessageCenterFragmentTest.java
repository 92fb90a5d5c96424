package com.urbanairship.messagecenter;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MessageCenterFragmentTest {

    @Test
    public void listsTheMessagesOfTheInboxNewestFirst() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MessageCenterFragment fragment = new MessageCenterFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment, "message_center").commitNow();

        Inbox inbox = MessageCenter.shared().getInbox();
        inbox.putMessage(new Message("1", "Older offer", new Date(1000L)));
        inbox.putMessage(new Message("2", "Newer offer", new Date(2000L)));

        ListView list = findList(fragment.requireView());
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Newer offer", ((Message) list.getAdapter().getItem(0)).getTitle());
        TextView title = list.getAdapter().getView(1, null, list).findViewById(android.R.id.text1);
        assertEquals("Older offer", title.getText().toString());
    }

    private static ListView findList(android.view.View root) {
        android.view.ViewGroup group = (android.view.ViewGroup) root;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) {
                return (ListView) group.getChildAt(i);
            }
        }
        throw new AssertionError("no list");
    }
}
