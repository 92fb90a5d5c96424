/*
 * Backs a search-suggestion list that mixes two row kinds: header rows with a title and an
 * optional button, and query rows that show one query string. Each row is a BaseQueryItem that
 * knows its layout, fills its own view and handles its own click. The adapter only looks up the
 * item at a position and passes the work to it. Row kinds map to view types by enum ordinal, which
 * keeps recycled views matched to their layout. Clicks come in through onItemClick with a
 * listener, and only query rows pass anything on to it.
 */
package com.calmera.search;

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
     * Receives the text of a tapped query row; header rows never call it.
     */
    public static interface SuggestedQueryClickListener {
        public void onSuggestedQueryClick(String query);
    } 

    /**
     * Common base for rows: holds the row kind, which fixes the view type, and the layout resource
     * that is inflated for that kind.
     */
    public static abstract class BaseQueryItem {
         
        public enum RowType {
            HEADER_ITEM,
            SUGGESTED_QUERY_ITEM,
        }

        protected RowType mRowType;
        protected int mResourceId;
        
        public BaseQueryItem(RowType pRowType, int pResourceId) {
            mRowType = pRowType;
            mResourceId = pResourceId;
        }
        
        /**
         * Uses the enum ordinal, so HEADER_ITEM is 0 and SUGGESTED_QUERY_ITEM is 1; these must
         * stay below getViewTypeCount, which counts the enum constants.
         */
        public int getViewType() {
            return mRowType.ordinal();
        }
        
        /**
         * Inflates a row only when no recycled view is given; a recycled view is reused as is and
         * refilled by configureView, so configureView must set every field the row shows.
         */
        public View getView(Context pContext, LayoutInflater pInflater, View pConvertView, ViewGroup pParent) {
            View view;            
            
            if (pConvertView == null) {
                // Inflating against the parent without attaching gives the row layout params from
                // the list while leaving it to the list view to add the row.
                view = pInflater.inflate(mResourceId, pParent, false);
            } else {
                view = pConvertView;
            }
            
            configureView(pContext, view);
            return view;
        }
        
        public abstract void configureView(Context pContext, View pView);
        public abstract void onClick(SuggestedQueryClickListener pListener);
    }
    
    public static class SuggestedQueryItem extends BaseQueryItem {
        private final String mQuery;
                
        public SuggestedQueryItem(String pQuery) {
            // The list hands back a recycled row only for a position of the same view type, so a
            // query row is always refilled into this layout.
            super(RowType.SUGGESTED_QUERY_ITEM, R.layout.suggested_query_suggestion);
            mQuery = pQuery;
        }

        @Override
        public void configureView(Context pContext, View pView) {
            TextView textView = (TextView) pView.findViewById(R.id.title_text_view);
            textView.setText(mQuery);
        }

        @Override        
        public void onClick(SuggestedQueryClickListener pListener) {
            pListener.onSuggestedQueryClick(mQuery);
        }
    }
    
    public static class HeaderItem extends BaseQueryItem {
        private String mTitle;
        private String mButtonTitle;
        private View.OnClickListener mOnClickListener;
        
        public HeaderItem(String pTitle, String pButtonTitle, View.OnClickListener pOnClickListener) {
            super(RowType.HEADER_ITEM, R.layout.suggested_query_header);
            
            mTitle = pTitle;
            mButtonTitle = pButtonTitle;
            mOnClickListener = pOnClickListener;
        }

        @Override
        public void configureView(Context pContext, View pView) {
            TextView headerTitle = (TextView) pView.findViewById(R.id.title_text_view);
            headerTitle.setText(mTitle);
            
            // The button gets a title and listener only for headers that have a button title. For
            // a null title this method hides the button and drops its listener.
            TextView headerButton = (TextView) pView.findViewById(R.id.header_button);
            if (mButtonTitle != null) {
                headerButton.setText(mButtonTitle);
                headerButton.setOnClickListener(mOnClickListener);
            
                headerButton.setVisibility(View.VISIBLE);
            } else {
                headerButton.setOnClickListener(null);
                headerButton.setVisibility(View.GONE);
            }
        }

        /**
         * Header positions are disabled in the adapter, so this runs only if onItemClick is called
         * for a header directly; the header's button has its own View.OnClickListener instead.
         */
        @Override
        public void onClick(SuggestedQueryClickListener pListener) {
            // no-op
        }
    }
    
    private LayoutInflater mLayoutInflater;
        
    public SuggestedQueriesAdapter(Context pContext, List<BaseQueryItem> pItems) {
        // Passes 0 as the layout resource because getView is overridden and ArrayAdapter never
        // inflates rows itself here.
        super(pContext, 0, pItems);
        mLayoutInflater = LayoutInflater.from(pContext);
    }
    
    @Override
    public int getViewTypeCount() {
        // One view type per RowType constant, two at present; a new constant adds a type without
        // changes here.
        return BaseQueryItem.RowType.values().length;
    }

    @Override
    public int getItemViewType(int pPosition) {
        return getItem(pPosition).getViewType();
    }
    
    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        return getItem(pPosition).getView(getContext(), mLayoutInflater, pConvertView, pParent);
    }
    
    @Override
    public boolean areAllItemsEnabled() {
        // False because header rows are disabled, which tells the list that some positions do not
        // take clicks.
        return false;
    }

    @Override
    public boolean isEnabled(int pPosition) {
        int itemViewType = getItemViewType(pPosition);
        // Header rows are neither clickable nor selectable; only query rows are enabled.
        return (BaseQueryItem.RowType.HEADER_ITEM.ordinal() != itemViewType);
    }

    /**
     * Routes a list click to the item at the position: a query row hands its text to pListener,
     * and a header does nothing.
     */
    public void onItemClick(int pPosition, SuggestedQueryClickListener pListener) {
        getItem(pPosition).onClick(pListener);
    }
    
}
