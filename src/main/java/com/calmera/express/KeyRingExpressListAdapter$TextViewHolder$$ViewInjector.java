/*
 * Binds a text section row's title, body text and link text views to a TextViewHolder. Only the
 * link gets a click listener, which calls onClickTextLink so the adapter can follow the group's
 * link URL. reset clears the three fields.
 */
package com.calmera.express;

import android.view.View;

import butterknife.ButterKnife;

public class KeyRingExpressListAdapter$TextViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final KeyRingExpressListAdapter.TextViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.express_action_group_section_text_view, "field 'titleTextView'");
        target.titleTextView = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.express_text_action_group_text_text_view, "field 'textTextView'");
        target.textTextView = (android.widget.TextView) view;
        // The title and body text receive no listener, so only taps on the link text are handled.
        view = finder.findRequiredView(source, R.id.express_text_action_group_link_text_view, "field 'linkTextView' and method 'onClickTextLink'");
        target.linkTextView = (android.widget.TextView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override public void onClick(
                    android.view.View p0
                ) {
                    target.onClickTextLink();
                }
            });
    }

    public static void reset(KeyRingExpressListAdapter.TextViewHolder target) {
        target.titleTextView = null;
        target.textTextView = null;
        target.linkTextView = null;
    }
}
