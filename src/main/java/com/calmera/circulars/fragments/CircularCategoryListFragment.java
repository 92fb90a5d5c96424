/*
 * Shows the current circular's listings grouped by category in an expandable list, and records
 * which categories users open and which listing rows scroll into view. configureList builds an
 * adapter over the circular fetched from the hosting CircularActivity, so it does nothing until
 * that activity has a circular and the fragment has a view. Expand and scroll listeners feed two
 * CircularTracker instances that collect ids while the fragment is visible, and onPause sends both
 * batches. Between onResume and onPause the fragment listens on the application bus for pin and
 * unpin results and redraws the rows when they arrive.
 */
package com.calmera.circulars.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.calmera.R;
import com.calmera.api.circulars.Circular;
import com.calmera.api.circulars.CircularCategory;
import com.calmera.api.circulars.CircularListing;
import com.calmera.api.tracking.CircularTracker;
import com.calmera.bus.ApplicationBus;
import com.calmera.bus.events.PinCircularListingEvent;
import com.calmera.bus.events.UnpinCircularListingEvent;
import com.calmera.circulars.CircularActivity;
import com.calmera.circulars.CircularListingViewFactory;
import com.squareup.otto.Subscribe;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircularCategoryListFragment extends Fragment {
	/**
	 * Replaced on every configureList call; null until the first call finds both a circular and a
	 * view, which updateListView checks for.
	 */
	MyExpandableListAdapter listAdapter;
	/**
	 * Collects category names from group expansions; they are submitted with the circular id in
	 * submitRecordedCircularViews.
	 */
	CircularTracker circularViewTracker = new CircularTracker();
	/**
	 * Collects listing ids from rows seen while scrolling; they are submitted under the "category"
	 * source in submitRecordedCircularListingImpressions.
	 */
	CircularTracker circularListingTracker = new CircularTracker();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.circular_category_list_fragment, container, false);
		configureList(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registered only while resumed, so the pin and unpin handlers below run only between
		// onResume and onPause.
		ApplicationBus.getBus().register(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refreshes the view factory's shopping list data each time the fragment starts, before
		// the rows are redrawn.
		this.updateListView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		ApplicationBus.getBus().unregister(this);
		// Both batches are sent on every pause, using the application context from getActivity().
		submitRecordedCircularViews();
		submitRecordedCircularListingImpressions();
	}

	/**
	 * Parses a JSON string into a Circular; malformed JSON yields a Circular built from an empty
	 * object rather than an exception.
	 */
	Circular circularFromString(String circularJsonString) {
		JSONObject circularJson;
		try {
			circularJson = new JSONObject(circularJsonString);
		} catch (JSONException ex) {
			circularJson = new JSONObject();
		}
		return new Circular(circularJson);
	}

	/**
	 * Fills a category header row; for example, a category with 12 listings shows its name and
	 * "(12)".
	 */
	@SuppressLint("DefaultLocale")
	void updateGroupUI(View view, CircularCategory circularCategory, int numberOfListingsInGroup) {
		String titleText = circularCategory.getName();
		String countText = String.format("(%d)", numberOfListingsInGroup);

		TextView textView = (TextView) view
				.findViewById(R.id.circular_category_group_title);
		textView.setText(titleText);

		TextView countView = (TextView) view
				.findViewById(R.id.circular_category_group_count);
		countView.setText(countText);
	}

	CircularActivity getCircularActivity() {
		return (CircularActivity) getActivity();
	}

	Circular getCircular() {
		CircularActivity circularActivity = getCircularActivity();
		// Null when the fragment is detached or the activity has no circular yet.
		return (circularActivity == null) ? null : circularActivity.getCircular();
	}

	public void updateUI() {
		configureList();
	}

	void configureList() {
		configureList(getView());
	}

	/**
	 * Builds a fresh adapter over the circular's categories and wires the click, expand and scroll
	 * listeners; returns early, changing nothing, when there is no circular or no view.
	 */
	void configureList(View view) {
		Circular circular = getCircular();
		if ((getCircular() == null) || (view == null)){
			return;
		}
		final List<CircularCategory> categories = circular.getCategories();
		final ExpandableListView list = (ExpandableListView) view
				.findViewById(R.id.circular_listings_list);
		list.setGroupIndicator(null);

		// Each callback looks listings up through circular.getListingsForCategory by category id,
		// so row counts and contents follow whatever the circular returns at call time.
		listAdapter = new MyExpandableListAdapter(getActivity()) {

			@Override
			public int getGroupCount() {
				return categories.size();
			}

			@Override
			public int getChildrenCount(int groupPosition) {
				CircularCategory circularCategory = categories.get(groupPosition);
				String circularCategoryId = circularCategory.getId();
				List<CircularListing> circularListings = circular
						.getListingsForCategory(circularCategoryId);
				return circularListings.size();
			}

			@Override
			public Object getGroup(int groupPosition) {
				return categories.get(groupPosition);
			}

			@Override
			public Object getChild(int groupPosition, int childPosition) {
				CircularCategory circularCategory = categories.get(groupPosition);
				String circularCategoryId = circularCategory.getId();
				List<CircularListing> circularListings = circular
						.getListingsForCategory(circularCategoryId);
				return circularListings.get(childPosition);
			}

			@Override
			public long getGroupId(int groupPosition) {
				// Group ids step by 1000 and child ids add the child index; for example, group 2,
				// child 5 gives 2005.
				return groupPosition * 1000;
			}

			@Override
			public long getChildId(int groupPosition, int childPosition) {
				return getGroupId(groupPosition) + childPosition;
			}

			@Override
			public boolean hasStableIds() {
				return false;
			}

			// Reuses convertView when given and inflates the header layout otherwise; the count
			// shown comes from getChildrenCount.
			@Override
			public View getGroupView(int groupPosition, boolean isExpanded,
					View convertView, ViewGroup parent) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View view = convertView;

				if (view == null) {
					view = inflater
							.inflate(R.layout.circulars_list_category_header, parent, false);
				}

				CircularCategory circularCategory = (CircularCategory) getGroup(groupPosition);
				int numberOfListingsInGroup = this.getChildrenCount(groupPosition);
				updateGroupUI(view, circularCategory, numberOfListingsInGroup);

				return view;
			}

			@Override
			public View getChildView(int groupPosition, int childPosition,
					boolean isLastChild, View convertView, ViewGroup parent) {
				CircularListing listing = (CircularListing) getChild(
						groupPosition, childPosition);
				// The legacy listing is converted to the models CircularListing type that the view
				// factory takes, and convertView is passed on for reuse.
				return this.viewFactory.createListingView(
						parent, 
						convertView,
						com.calmera.api.models.CircularListing.fromLegacyCircularListing(listing)
					);
			}
			
			@Override
			public boolean isChildSelectable(int groupPosition, int childPosition) {
				return true;
			}
		};

		list.setAdapter(listAdapter);

		list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				// Hands the tapped listing to the activity with the "category" source and returns
				// true to mark the click as handled.
				CircularListing circularListing = (CircularListing) listAdapter
						.getChild(groupPosition, childPosition);
				CircularActivity circularActivity = (CircularActivity) getActivity();
				circularActivity.didSelectCircularListing(circularListing, "category");
				return true;
			}
		});
		
		list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			
			@Override
			public void onGroupExpand(int groupPosition) {
				ExpandableListAdapter adapter = list.getExpandableListAdapter();
				CircularCategory circularCategory = (CircularCategory) adapter.getGroup(groupPosition);
				if (circularCategory != null) {
					// Category names, not ids, are recorded on each expansion.
					circularViewTracker.recordTrackedId(circularCategory.getName());
				}
			}
		});
		
		// records an impression for every listing row that scrolls into view
		list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				if (visibleItemCount == 0) {
					return;
				}
				for (int p = 0; p < visibleItemCount; p++) {
					// Skips offsets that fall past the list's item count.
					if (p < totalItemCount) {
						// Flat positions include group header rows; getExpandableListPosition
						// turns them into packed group and child positions, and only child rows
						// are recorded. For example, with group 0 expanded and holding 3 listings,
						// flat position 2 is child 1 of group 0, and position 4 is the header of
						// group 1.
						int position = firstVisibleItem + p;
						long packedPosition = list
								.getExpandableListPosition(position);
						int positionType = ExpandableListView
								.getPackedPositionType(packedPosition);
						if (ExpandableListView.PACKED_POSITION_TYPE_CHILD == positionType) {
							int childPosition = ExpandableListView
									.getPackedPositionChild(packedPosition);
							int groupPosition = ExpandableListView
									.getPackedPositionGroup(packedPosition);
							ExpandableListAdapter adapter = list
									.getExpandableListAdapter();
							CircularListing circularListing = (CircularListing) adapter
									.getChild(groupPosition, childPosition);
							if (circularListing != null) {
								circularListingTracker
										.recordTrackedId(circularListing
												.getId());
							}
						}
					}
				}
			}
		});

	}

	int getErrorResourceId() {
		return android.R.drawable.ic_dialog_alert;
	}
	
	void submitRecordedCircularViews() {
		Circular circular = getCircular();
		if (circular != null) {
			String circularId = circular.getId();
			Context context = getActivity().getApplicationContext();
			circularViewTracker.trackCircularCategoryViews(context, circularId);
		}
	}
	
	void submitRecordedCircularListingImpressions() {
		// Sent whether or not a circular is present, unlike the category views above.
		Context context = getActivity().getApplicationContext();
		circularListingTracker.trackCircularListingImpressions(context, "category");
	}

	void updateListView() {
		if (listAdapter != null) {
			listAdapter.updateList();
		}
	}

	/**
	 * Base for the anonymous adapter in configureList; holds a CircularListingViewFactory bound to
	 * the activity passed in.
	 */
	abstract class MyExpandableListAdapter extends BaseExpandableListAdapter {
		CircularListingViewFactory viewFactory;

		MyExpandableListAdapter(Activity activity) {
			this.viewFactory = new CircularListingViewFactory(activity);
		}

		/**
		 * Reloads shopping list data in the factory before notifyDataSetChanged, so redrawn rows
		 * use it.
		 */
		void updateList() {
			this.viewFactory.updateShoppingListData();
			this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Each pin or unpin result, success or failure, only redraws the list rows; the event contents
	 * are not read.
	 */
	@Subscribe
	public void onPinCircularListingSuccess(PinCircularListingEvent.Success event) {
		this.listAdapter.notifyDataSetChanged();
	}
	
	@Subscribe
	public void onPinCircularListingFailure(PinCircularListingEvent.Failure event) {
		this.listAdapter.notifyDataSetChanged();
	}
	
	@Subscribe
	public void onUnpinCircularListingSuccess(UnpinCircularListingEvent.Success event) {
		this.listAdapter.notifyDataSetChanged();
	}
	
	@Subscribe
	public void onUnpinCircularListingFailure(UnpinCircularListingEvent.Failure event) {
		this.listAdapter.notifyDataSetChanged();
	}
	
}
