// Stand-in for Airship's MessageCenterFragment (com.urbanairship.android:urbanairship-message-center,
// not served): lists the messages of MessageCenter's inbox, newest first, with title and sent date
// (unread titles in bold); a tap marks a message read. Shows a plain text when the inbox is empty.
package com.urbanairship.messagecenter;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class MessageCenterFragment extends Fragment implements Inbox.InboxListener {

    private ArrayAdapter<Message> adapter;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(requireContext());
        ListView listView = new ListView(requireContext());
        TextView emptyView = new TextView(requireContext());
        emptyView.setText("No messages");
        emptyView.setGravity(Gravity.CENTER);
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listView.setEmptyView(emptyView);

        adapter = new ArrayAdapter<Message>(requireContext(), android.R.layout.simple_list_item_2, android.R.id.text1) {
            @NonNull
            @Override
            public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                Message message = getItem(position);
                TextView title = row.findViewById(android.R.id.text1);
                TextView date = row.findViewById(android.R.id.text2);
                title.setText(message.getTitle());
                title.setTypeface(null, message.isRead() ? Typeface.NORMAL : Typeface.BOLD);
                date.setText(DateFormat.getDateFormat(getContext()).format(message.getSentDate()));
                return row;
            }
        };
        listView.setAdapter(adapter);
        // A tap only marks the message read and shows nothing more, whereas Airship's fragment
        // opens the message's content in a message view.
        listView.setOnItemClickListener((parent, view, position, id) -> adapter.getItem(position).markRead());
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        MessageCenter.shared().getInbox().addListener(this);
        onInboxUpdated();
    }

    @Override
    public void onPause() {
        super.onPause();
        MessageCenter.shared().getInbox().removeListener(this);
    }

    @Override
    public void onInboxUpdated() {
        if (adapter == null) {
            return;
        }
        // The list is rebuilt only from the local inbox; Airship's fragment can also refresh the
        // inbox from its servers.
        adapter.clear();
        adapter.addAll(MessageCenter.shared().getInbox().getMessages());
    }
}
