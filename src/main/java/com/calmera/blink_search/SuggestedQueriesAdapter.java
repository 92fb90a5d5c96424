/*
 * Feeds a list of search suggestions built from two row kinds, section headers and query rows.
 * Each item object picks its own layout, fills a recycled view and handles its own click. The
 * adapter turns an item's RowType ordinal into a view type, so the list only hands back a
 * convertView inflated from the same layout. Headers report disabled, so only query rows take list
 * clicks, and a caller forwards those clicks to onItemClick with a listener that receives the
 * tapped query text.
 */
package com.calmera.blink_search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralnebex.kring.google.zxing.client.android.R;

import java.util.List;

public class SuggestedQueriesAdapter extends ArrayAdapter<SuggestedQueriesAdapter.BaseQueryItem> {

    /**
     * Built once from the adapter's context and handed to each item's getView for inflating.
     */
    private LayoutInflater mLayoutInflater;

    public interface SuggestedQueryClickListener {
        void onSuggestedQueryClick(String query);
    }

    public SuggestedQueriesAdapter(Context context, List<BaseQueryItem> items) {
        super(context, 0, items);
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getViewTypeCount() {
        // One view type per RowType constant, two as declared, so the ordinals 0 and 1 that
        // getItemViewType returns stay below this count, as the list requires.
        return BaseQueryItem.RowType.values().length;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).getViewType();
    }

    @Override public View getView(final int position, View convertView, ViewGroup parent) {
        return getItem(position).getView(getContext(), mLayoutInflater, convertView, parent);
    }

    @Override public boolean isEnabled(int position) {
        int viewType = getItemViewType(position);
        // Header rows report disabled so taps and selection skip them; the list only asks this
        // because areAllItemsEnabled returns false.
        return (BaseQueryItem.RowType.HEADER_ITEM.ordinal() == viewType) ? false : true;
    }

    /**
     * Header items ignore this call; query items pass their text to the listener, so it must be
     * non-null for them.
     */
    public void onItemClick(int position, SuggestedQueryClickListener listener) {
        getItem(position).onClick(listener);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    /**
     * Each subclass pairs one fixed RowType with one fixed layout; two subclasses sharing a
     * RowType would need the same layout, or a recycled view of the wrong shape would reach
     * configureView.
     */
    public static abstract class BaseQueryItem {

        protected RowType mRowType;
        protected int mResourceId;

        public abstract void configureView(Context context, View view);
        public abstract void onClick(SuggestedQueryClickListener listener);

        public BaseQueryItem(RowType rowType, int resourceId) {
            mRowType = rowType;
            mResourceId = resourceId;
        }

        public enum RowType {
            HEADER_ITEM,
            SUGGESTED_QUERY_ITEM
        }

        public int getViewType() {
            return mRowType.ordinal();
        }

        /**
         * Inflates only when there is no view to reuse; either way configureView rewrites every
         * shown field, since a recycled view still holds the previous row's content.
         */
        public View getView(Context context, LayoutInflater layoutInflater, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = layoutInflater.inflate(mResourceId, parent, false);
            }
            configureView(context, convertView);
            return convertView;
        }
    }

    public static class HeaderItem extends BaseQueryItem {

        private String mTitle;
        private String mButtonTitle;
        private View.OnClickListener mOnClickListener;

        public HeaderItem(String title, String buttonTitle, View.OnClickListener onClickListener) {
            super(RowType.HEADER_ITEM, R.layout.suggested_query_header);
            mTitle = title;
            mButtonTitle = buttonTitle;
            mOnClickListener = onClickListener;
        }

        @Override
        public void configureView(Context context, View view) {
            TextView textView = view.findViewById(R.id.title_text_view);
            textView.setText(mTitle);

            // With a null button title the button is hidden and its listener cleared, since the
            // view may be recycled from a header that showed a button.
            TextView buttonTextView = view.findViewById(R.id.header_button);
            if(mButtonTitle != null) {
                buttonTextView.setText(mButtonTitle);
                buttonTextView.setOnClickListener(mOnClickListener);
                buttonTextView.setVisibility(View.VISIBLE);
            } else {
                buttonTextView.setOnClickListener(null);
                buttonTextView.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(SuggestedQueryClickListener listener) {
        }
    }

    public static class SuggestedQueryItem extends BaseQueryItem {

        private final String mQuery;

        public SuggestedQueryItem(String query) {
            super(RowType.SUGGESTED_QUERY_ITEM, R.layout.suggested_query_suggestion);
            mQuery = query;
        }

        @Override
        public void configureView(Context context, View view) {
            TextView textView = view.findViewById(R.id.title_text_view);
            textView.setText(mQuery);
        }

        @Override
        public void onClick(SuggestedQueryClickListener listener) {
            listener.onSuggestedQueryClick(mQuery);
        }
    }
}
