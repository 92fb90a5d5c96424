/*
 * Backs the expandable list with two fixed groups, interested retailers and other retailers,
 * filled from a server fetch. startRequest splits the response into two full lists and records the
 * two optional settings. setFilter then builds the filtered lists that every group and child
 * lookup reads, and it notifies observers so the activity can re-sync. Child rows load a logo with
 * Picasso and fall back to the text name. Group rows send their help-button taps to a callback
 * along with text specific to the group.
 */
package com.calmera.express;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmera.R;
import com.calmera.api.KeyRingExpressApi;
import com.calmera.api.models.ExpressRetailer;
import com.calmera.api.models.ExpressRetailerInterests;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RetailerInterestAdapter extends BaseExpandableListAdapter {

    /**
     * This is the application context, so the adapter does not hold on to the activity; it is used
     * for inflation, resources, Picasso and the API client.
     */
    private final Context mContext;
    /**
     * The query with whitespace removed; an empty string means no filtering.
     */
    private String mFilter = "";
    private final List<ExpressRetailer> mInterested = new ArrayList<ExpressRetailer>();
    private final List<ExpressRetailer> mUninterested = new ArrayList<ExpressRetailer>();
    /**
     * Either the full list itself, when the filter is empty, or a new filtered copy; all lookups
     * go through these.
     */
    private List<ExpressRetailer> mInterestedFiltered = new ArrayList<ExpressRetailer>();
    private List<ExpressRetailer> mUninterestedFiltered = new ArrayList<ExpressRetailer>();
    private MoreInfoButtonCallback mMoreInfoButtonCallback;
    /**
     * Stays null until a fetch succeeds, and stays null if the response leaves the value out; the
     * activity checks for null before applying it.
     */
    private Boolean mNotificationsEnabled;
    private Boolean mSoundsEnabled;

    public RetailerInterestAdapter(Context context, final MoreInfoButtonCallback callback) {
        mContext = context.getApplicationContext();
        mMoreInfoButtonCallback = callback;
    }

    /**
     * Position 0 maps to interested and 1 to other; any other position returns null.
     */
    private List<ExpressRetailer> getRetailers(int groupPosition) {
        List<ExpressRetailer> retailers = null;
        if (groupPosition == 0)
            retailers = mInterestedFiltered;
        else
        if (groupPosition == 1)
            retailers = mUninterestedFiltered;
        return retailers;
    }

    @Override
    public int getGroupCount() {
        return 2;  // hard coded to interested and other retailers
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getRetailers(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        String group = null;
        if (groupPosition == 0)
            group = "Retailers";
        else
        if (groupPosition == 1)
            group = "Other retailers";
        return group;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getRetailers(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Group 1 child 3 gives 10003; ids stay distinct only while each group has fewer than
        // 10000 children.
        return groupPosition * 10000 + childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater =
                    (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_retailer_interest_group, parent, false);
        }

        TextView tv = (TextView)view.findViewById(R.id.group_title);
        tv.setText((String)getGroup(groupPosition));
        final ImageButton moreInfoButton = (ImageButton)view.findViewById(R.id.button_more_info);

        // The listener is replaced on every bind because a recycled view may come from the other
        // group; it captures the current position.
        moreInfoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                onClickMoreInfoButton(groupPosition);
            }
        });

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater =
                    (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.item_retailer_interest_child, parent, false);
        }

        final ExpressRetailer retailer = (ExpressRetailer)getChild(groupPosition, childPosition);
        final TextView retailerName = (TextView)view.findViewById(R.id.retailer_name);
        retailerName.setText(retailer.name);
        // The name is reset to visible because a recycled row may have hidden it after an earlier
        // logo load.
        retailerName.setVisibility(View.VISIBLE);

        ImageView iv = (ImageView)view.findViewById(R.id.interested);
        iv.setImageResource(retailer.interested? R.drawable.interested_green : R.drawable.interested_gray);

        // 50 dp converted to pixels; at density 2.0 this gives 100, so the logo is fitted inside
        // 100 by 500 pixels.
        int px = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, mContext.getResources().getDisplayMetrics());
        final ImageView logo = (ImageView)view.findViewById(R.id.retailer_logo);
        // The logo stays hidden until a load succeeds, so the name shows in the meantime.
        logo.setVisibility(View.GONE);
        Picasso.with(mContext.getApplicationContext())
               .load(retailer.image_url)
               .resize(px, px*5)
               .centerInside()
               .into(logo, new Callback() {
            @Override public void onSuccess() {
                // Show the logo if one was loaded, otherwise fall back to the text name
                if (logo.getDrawable() != null) {
                    retailerName.setVisibility(View.GONE);
                    logo.setVisibility(View.VISIBLE);
                } else {
                    retailerName.setVisibility(View.VISIBLE);
                    logo.setVisibility(View.GONE);
                }
            }

            // On a failed load nothing changes, and the name set visible above stays shown.
            @Override public void onError() {

            }
        });
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public void startRequest() {
        KeyRingExpressApi.Client apiClient = new KeyRingExpressApi.Client(mContext);
        apiClient.getRetailerInterests(new retrofit.Callback<ExpressRetailerInterests>() {
            @Override
            public void success(ExpressRetailerInterests expressRetailerInterests, Response response) {
                // Clearing first makes a repeated fetch replace the lists rather than append to
                // them.
                mInterested.clear();
                mUninterested.clear();

                mNotificationsEnabled = expressRetailerInterests.notifications_enabled;
                mSoundsEnabled = expressRetailerInterests.sounds_enabled;

                List<ExpressRetailer> retailers = expressRetailerInterests.retailers;
                if (retailers != null)
                    for (ExpressRetailer retailer : retailers)
                        if (retailer.name != null && retailer.interested != null)
                            (retailer.interested ? mInterested : mUninterested).add(retailer);

                // Reapplies the current query to the new lists; setFilter already notifies, so
                // together with the next line observers run twice.
                setFilter(mFilter);
                notifyDataSetChanged();
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                Log.e("KR", "Failed getting retailer interests: " + retrofitError);
            }
        });
    }

    /**
     * Matches case-insensitively on a substring of the name and keeps the original order; for
     * example, "mart" matches "SuperMart".
     */
    List<ExpressRetailer> filter(List<ExpressRetailer> original, String filter) {
        List<ExpressRetailer> filtered = new ArrayList<ExpressRetailer>(original.size());
        for (ExpressRetailer retailer : original) {
            if (retailer.name.toLowerCase().contains(filter.toLowerCase()))
                filtered.add(retailer);
        }
        return filtered;
    }

    public void setFilter(String filter) {
        // For example, the query "su per" becomes "super" before matching.
        mFilter = filter.replaceAll("\\s", "");
        if (mFilter.length() > 0) {
            mInterestedFiltered = filter(mInterested, mFilter);
            mUninterestedFiltered = filter(mUninterested, mFilter);
        } else {
            // An empty filter shares the full lists without copying, so changes that startRequest
            // makes to them show up directly.
            mInterestedFiltered = mInterested;
            mUninterestedFiltered = mUninterested;
        }
        notifyDataSetChanged();
    }

    public void onClickMoreInfoButton(int position) {

        if (mMoreInfoButtonCallback != null) {
            mMoreInfoButtonCallback.onClickMoreInfoButton(getTextForGroup(position));
        }
    }

    /**
     * Returns help text for group 0 or 1 and null for any other position.
     */
    public String getTextForGroup(int position) {
        String text;
        switch (position) {
            case 0:
                text = "Tap bell to turn off notifications for a particular Retailer.";
                break;
            case 1:
                text = "Tap bell to turn on notifications for a particular Retailer.";
                break;
            default:
                text = null;
        }
        return text;
    }

    public Boolean getNotificationsEnabled() {
        return mNotificationsEnabled;
    }

    public Boolean getSoundsEnabled() {
        return mSoundsEnabled;
    }

    public interface MoreInfoButtonCallback {
        public void onClickMoreInfoButton(String text);
    }
}
