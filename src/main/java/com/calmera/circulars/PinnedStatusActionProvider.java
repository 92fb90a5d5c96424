/*
 * Supplies an action bar item that shows the pinned listings count in parentheses and opens
 * CircularPinnedListingsActivity when tapped. setPinnedCount may be called before or after
 * onCreateActionView; the count is stored and written to the text view once it exists.
 */
package com.calmera.circulars;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ActionProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class PinnedStatusActionProvider extends ActionProvider {
    private Context mContext;
    private TextView mPinnedCountTextView;
    private int mPinnedCount;

    public PinnedStatusActionProvider(Context context) {
        super(context);

        mContext = context;
    }

    @Override
    public View onCreateActionView() {
        View v = LayoutInflater.from(mContext).inflate(R.layout.action_pinned_status, null);

        mPinnedCountTextView = (TextView) v.findViewById(R.id.pinned_listings_menu_item_count);
        updateCountText();

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, CircularPinnedListingsActivity.class));
            }
        });

        return v;
    }

    public void setPinnedCount(int count) {
        mPinnedCount = count;
        updateCountText();
    }

    private void updateCountText() {
        // Null until onCreateActionView has inflated the view, so earlier counts are only stored.
        if (mPinnedCountTextView != null) {
            mPinnedCountTextView.setText(String.format("(%d)", mPinnedCount));
            // For example, a count of 3 shows "(3)", while zero or a negative count hides the
            // text.
            mPinnedCountTextView.setVisibility(mPinnedCount <=0 ? View.GONE : View.VISIBLE);
        }
    }
}
