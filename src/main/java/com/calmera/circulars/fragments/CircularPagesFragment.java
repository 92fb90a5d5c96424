/*
 * Hosts the circular's page views in a single content frame, swapping between a full-screen and a
 * split-screen child fragment. Each switch replaces the frame's contents with a new child instance
 * under a tag, and the page position is kept here so each new child can restore it. Circular data
 * and listing selections pass through to the hosting CircularActivity.
 */
package com.calmera.circulars.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calmera.R;
import com.calmera.api.circulars.Circular;
import com.calmera.api.circulars.CircularListing;
import com.calmera.circulars.CircularActivity;

public class CircularPagesFragment extends Fragment {
	final String STACK_TAG_FULL_SCREEN = "full_screen";
	final String STACK_TAG_SPLIT_SCREEN = "split_screen";
	/**
	 * Current page index, written by children on pause and read on resume; it starts at the first
	 * page.
	 */
	int position = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.circular_pages_fragment, null);
	}

	void notifyCircularUpdated() {
	}

	/**
	 * Passes the circular to an existing full-screen child found by its tag, then replaces the
	 * content with a new full-screen child in every case.
	 */
	public void setCircular(Circular circular) {
		CircularFullScreenFragment fullScreenFragment = (CircularFullScreenFragment) getChildFragmentManager()
				.findFragmentByTag(STACK_TAG_FULL_SCREEN);
		if (fullScreenFragment != null) {
			fullScreenFragment.setCircular(circular);
		}
		showFullScreenFragment();
	}

	public Circular getCircular() {
		return getCircularActivity().getCircular();
	}

	public void showFullScreenFragment() {
		showFragment(new CircularFullScreenFragment(), STACK_TAG_FULL_SCREEN);
	}

	public void showSplitScreenFragment() {
		showFragment(new CircularSplitScreenFragment(), STACK_TAG_SPLIT_SCREEN);
	}

	void showFragment(Fragment fragment, String tag) {
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction btx = fragmentManager.beginTransaction();
		btx.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		// replace removes whatever child is in the content frame; the transaction is not added to
		// the back stack.
		btx.replace(getContentViewId(), fragment, tag);
		btx.commit();
	}

	int getContentViewId() {
		return R.id.circular_pages_content_frame;
	}

	public void didSelectCircularListing(CircularListing circularListing) {
		// Listings selected in the page views are reported to the activity under the "page_full"
		// source.
		getCircularActivity().didSelectCircularListing(circularListing, "page_full");
	}

	CircularActivity getCircularActivity() {
		return (CircularActivity) getActivity();
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public int getPosition() {
		return this.position;
	}
}
