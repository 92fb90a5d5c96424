/*
 * Shows the circular's pages in a full-screen pager of zoomable images, where tapping a point on a
 * page selects the listing whose hotspot contains it. The parent CircularPagesFragment supplies
 * the circular and keeps the page position, which onResume restores into the pager and onPause
 * writes back. Each page is a MyFragment created by a FragmentPagerAdapter; it loads the page
 * image through Picasso and calls back into this fragment for taps and zoom changes. Page
 * selections update the status text and are recorded by a CircularTracker, whose views are
 * submitted on pause.
 */
package com.calmera.circulars.fragments;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmera.R;
import com.calmera.api.circulars.Circular;
import com.calmera.api.circulars.CircularHotspot;
import com.calmera.api.circulars.CircularImage;
import com.calmera.api.circulars.CircularListing;
import com.calmera.api.circulars.CircularPage;
import com.calmera.api.tracking.CircularTracker;
import com.calmera.circulars.CircularActivity;
import com.calmera.circulars.CircularViewDimensions;
import com.calmera.circulars.pager.FullScreenCircularPager;
import com.calmera.utilities.ImageLoader;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class CircularFullScreenFragment extends Fragment {
	/**
	 * Records page ids as pages are shown; it is created with the NON_UNIQUE tracking type and
	 * submitted in submitRecordedCircularViews.
	 */
	CircularTracker circularViewTracker = new CircularTracker(CircularTracker.TrackingType.NON_UNIQUE);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.circular_full_screen_fragment,
				container, false);
		configureViewPager(view);
		View button = view.findViewById(R.id.circular_toggle_button);
		// The toggle button asks the parent to swap this fragment for the split-screen fragment.
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getCircularPagesFragment().showSplitScreenFragment();
			}
		});
		ImageView imageView = (ImageView) view
				.findViewById(R.id.circular_toggle_button_image);
		imageView.setImageResource(R.drawable.ic_icon_showdetails);
		// Fills the status text once at creation; configureViewPager above skips setup when there
		// is no circular yet.
		updateUI(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		int position = getCircularPagesFragment().getPosition();
		FullScreenCircularPager pager = getViewPager();
		// The listener is removed before setCurrentItem so that the programmatic move does not run
		// onPageSelected; the restored page is then recorded once, explicitly.
		pager.setOnPageChangeListener(null);
		pager.setCurrentItem(position);
		recordCircularView(position);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				CircularFullScreenFragment.this.onPageSelected(position);
			}
		});
	}
	
	@Override
	public void onPause() {
		super.onPause();
		submitRecordedCircularViews();
		// Saves the current page in the parent, so the next instance the parent creates resumes at
		// the same page.
		getCircularPagesFragment().setPosition(getPositionFromViewPager());
		getViewPager().setOnPageChangeListener(null);
	}
	
	/**
	 * Fallback used by getPositionFromViewPager when there is no view.
	 */
	int getPosition() {
		return 0;
	}
	
	CircularPagesFragment getCircularPagesFragment() {
		return (CircularPagesFragment) getParentFragment();
	}
	
	Circular getCircular() {
		return getCircularPagesFragment().getCircular();
	}
	
	/**
	 * Returns an empty list when there is no circular or the current position has no page;
	 * otherwise returns the listings on the current page.
	 */
	List<CircularListing> getCurrentCircularListings() {
		List<CircularListing> circularListings;
		Circular circular = getCircular();
		if (circular == null) {
			circularListings = new ArrayList<CircularListing>();
		} else {
			CircularPage circularPage = getCurrentCircularPage();
			if (circularPage == null) {
				circularListings = new ArrayList<CircularListing>();
			} else {
				String circularPageId = circularPage.getId();
				circularListings = circular
						.getListingsForPage(circularPageId);
			}
		}
		return circularListings;
	}

	/**
	 * Null when there is no circular or the position is at or past the page count, for example
	 * position 5 of a 5-page circular.
	 */
	CircularPage getCircularPage(int position) {
		CircularPage circularPage = null;
		Circular circular = getCircular();
		if (circular != null) {
			List<CircularPage> circularPages = circular.getPages();
			if (circularPages.size() > position) {
				circularPage = circular.getPages().get(position);
			}
		}
		return circularPage;
	}
	
	CircularPage getCurrentCircularPage() {
		return getCircularPage(getPositionFromViewPager());
	}

	public int getPositionFromViewPager() {
		FullScreenCircularPager viewPager = getViewPager();
		return (viewPager != null) ? viewPager.getCurrentItem() : getPosition();
	}

	FullScreenCircularPager getViewPager() {
		View view = getView();
		return (view == null) ? null : (FullScreenCircularPager) view
				.findViewById(R.id.circular_full_screen_pager);
	}

	/**
	 * relativeX and relativeY are the tap position relative to the image, as reported by
	 * PhotoView. The first listing on the current page whose hotspot contains the point, checked
	 * against the page's reference size, is selected, and the rest are skipped.
	 */
	void handleHotspotHit(View view, float relativeX, float relativeY) {
		CircularHotspot.NormalizedCoordinates point = new CircularHotspot.NormalizedCoordinates(relativeX, relativeY);
		CircularPage circularPage = getCurrentCircularPage();
		int referenceWidth = circularPage.getReferenceWidth();
		int referenceHeight = circularPage.getReferenceHeight();
		List<CircularListing> circularListings = getCurrentCircularListings();
		for (CircularListing circularListing : circularListings) {
			CircularHotspot circularHotspot = circularListing.getHotspot();
			if (circularHotspot.isPointInHotspot(point, referenceWidth,
					referenceHeight)) {
				onTapCircularListing(circularListing);
				break;
			}
		}
	}

	void onTapCircularListing(CircularListing circularListing) {
		getCircularPagesFragment().didSelectCircularListing(circularListing);
	}

	void configureViewPager() {
		configureViewPager(getView());
	}

	/**
	 * Installs a FragmentPagerAdapter over the circular's pages, or does nothing without a
	 * circular or a view; getCount and getItem re-read the circular on each call.
	 */
	void configureViewPager(View view) {
		if ((getCircular() == null) || (view == null)) {
			return;
		}
		FullScreenCircularPager pager = (FullScreenCircularPager) view
				.findViewById(R.id.circular_full_screen_pager);
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {

			@Override
			public int getCount() {
				Circular circular = getCircular();
				return circular.getPages().size();
			}

			@Override
			public Fragment getItem(int position) {
				Circular circular = getCircular();
				CircularPage circularPage = circular.getPages().get(position);
				// Requests the image variant for this activity's large page width. Only its URL
				// goes into the arguments bundle, while the parent fragment and the page are set
				// directly.
				CircularImage circularImage = circularPage
						.getImageWithRequestedWidth(CircularViewDimensions
								.getPageLargeWidth(getActivity()));
				MyFragment myFragment = new MyFragment();
				myFragment.setCircularFullScreenFragment(CircularFullScreenFragment.this);
				myFragment.setCircularPage(circularPage);
				Bundle args = new Bundle();
				args.putString("imageUrl", circularImage.getUrl());
				myFragment.setArguments(args);
				return myFragment;
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				CircularFullScreenFragment.this.onPageSelected(position);
			}
		});
		// Keeps one page on each side of the current one alive.
		pager.setOffscreenPageLimit(1);
	}

	/**
	 * Rebuilds the pager and the status text from getCircular(), which reads the circular through
	 * the parent rather than from the argument.
	 */
	public void setCircular(Circular circular) {
		configureViewPager();
		updateUI();
	}

	void updateUI() {
		updateUI(getView());
	}

	void updateUI(View view) {
		if (view != null) {
			String statusString = statusString();
			TextView textView = (TextView) view
					.findViewById(R.id.circular_full_screen_status);
			textView.setText(statusString);
		}
	}

	/**
	 * For example, position 2 in a 10-page circular with one listing on that page gives "Page 3 of
	 * 10 (1 item)"; with no listings the part in brackets is left off, and no circular or no pages
	 * gives an empty string.
	 */
	String statusString() {
		String status;
		Circular circular = getCircular();
		if ((circular == null) || circular.getPages().isEmpty()) {
			status = "";
		} else {
			int currentPage = getPositionFromViewPager() + 1;
			int numberOfPages = circular.getPages().size();
			StringBuilder builder = new StringBuilder(String.format(
					"Page %d of %d", currentPage, numberOfPages));
			int numberOfItems = getCurrentCircularListings().size();
			if (numberOfItems > 0) {
				builder.append(" (").append(numberOfItems);
				builder.append((numberOfItems == 1) ? " item" : " items")
						.append(")");
			}
			status = builder.toString();
		}
		return status;
	}

	/**
	 * Null when the host activity is not a CircularActivity.
	 */
	CircularActivity getCircularActivity() {
		return (getActivity() instanceof CircularActivity) ? (CircularActivity) getActivity()
				: null;
	}

	int getErrorResourceId() {
		return android.R.drawable.ic_dialog_alert;
	}

	Picasso getPicasso() {
		return getCircularActivity().getPicasso();
	}
	
	/**
	 * Called from the pager listener; refreshes the status text for the new page and records the
	 * page view.
	 */
	void onPageSelected(int position) {
		updateUI();
		recordCircularView(position);
	}
	
	void recordCircularView(int position) {
		recordCircularView(getCircularPage(position));
	}
	
	void recordCircularView(CircularPage circularPage) {
		if (circularPage != null) {
			circularViewTracker.recordTrackedId(circularPage.getId());
		}
	}
	
	void submitRecordedCircularViews() {
		Circular circular = getCircular();
		if (circular != null) {
			String circularId = circular.getId();
			Context context = getActivity().getApplicationContext();
			// Submitted under the "page_full" source, together with the circular id.
			circularViewTracker.trackCircularPageViews(context, circularId, "page_full");
		}
	}

	/**
	 * One pager page, a PhotoView showing the page image. The parent fragment and the page are
	 * held in weak references set from getItem; when a reference is empty, the checks below skip
	 * tap handling, zoom handling or image loading, or fall back to the default aspect ratio.
	 */
	public static class MyFragment extends Fragment {
		WeakReference<CircularFullScreenFragment> fragmentRef = new WeakReference<CircularFullScreenFragment>(
				null);
		WeakReference<CircularPage> circularPageRef = new WeakReference<CircularPage>(null);

		void setCircularFullScreenFragment(CircularFullScreenFragment fragment) {
			this.fragmentRef = new WeakReference<CircularFullScreenFragment>(
					fragment);
		}

		void setCircularPage(CircularPage circularPage) {
			this.circularPageRef = new WeakReference<CircularPage>(circularPage);
		}

		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			// The image URL comes from the arguments, which are kept if the system recreates this
			// fragment, whereas the weak references are set only by getItem.
			String imageUrl = getArguments().getString("imageUrl");
			final PhotoView imageView = new PhotoView(getActivity()
					.getApplicationContext());
			imageView
					.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
						
						@Override
						public void onPhotoTap(View view, float relativeX,
								float relativeY) {
							CircularFullScreenFragment fragment = fragmentRef.get();
							if (fragment != null) {
								fragment.handleHotspotHit(view, relativeX, relativeY);
							}
						}
					});
			// paging is only allowed while the image is not zoomed in
			imageView
			.setOnMatrixChangeListener(new PhotoViewAttacher.OnMatrixChangedListener() {
				
				@Override
				public void onMatrixChanged(RectF rect) {
					CircularFullScreenFragment fragment = fragmentRef.get();
					if (fragment != null) {
						// Paging stays enabled only while the scale is within 0.1 of the minimum;
						// for example, with a minimum of 1.0, a scale of 1.05 allows swiping and a
						// scale of 1.3 does not.
						float distanceFromMinimumScale = Math.abs(
								imageView.getScale() - imageView.getMinimumScale());
						fragment.getViewPager().setPagingEnabled(distanceFromMinimumScale < 0.1f);
					}
				}
			});
			
			// Light grey filled placeholder shown while the image loads, shaped like the page.
			ShapeDrawable placeholder = new ShapeDrawable();
			placeholder.getPaint().setColor(0xffebebeb);
			placeholder.getPaint().setStyle(Paint.Style.FILL);
			float aspectRatio = 0.76785713f;
			CircularPage circularPage = circularPageRef.get();
			if (circularPage != null) {
				// Uses the page's reference width over its height while the page is still
				// referenced, otherwise the default ratio above.
				aspectRatio = ((float)circularPage.getReferenceWidth()) / circularPage.getReferenceHeight();
			}			
			
			placeholder.setIntrinsicWidth(100);
			// Width is fixed at 100 and height follows the ratio; for example, a reference size of
			// 800 by 1000 gives a ratio of 0.8 and a height of 125.
			placeholder.setIntrinsicHeight(Math.round(100.0f / aspectRatio));

			CircularFullScreenFragment fragment = fragmentRef.get();
			if (fragment != null) {
				// The image is loaded only while the parent fragment is still referenced; a failed
				// load shows the parent's error drawable.
				fragment.getPicasso()
						.load(imageUrl)
						.placeholder(placeholder)
						.error(fragment.getErrorResourceId()).into(imageView);
			}

			return imageView;
		}

		@Override
		public void onDestroyView() {
			View view = getView();
			// Acts only when the root view is a FrameLayout, treating its first child as the
			// image; the pending Picasso request is cancelled and the drawable cleared before the
			// view goes away.
			if (view instanceof FrameLayout) {
				ImageView imageView = (ImageView) ((FrameLayout) getView())
						.getChildAt(0);
				if (imageView != null) {
					Picasso picasso = ImageLoader.getInstance(
							getActivity().getApplicationContext()).getPicasso();
					picasso.cancelRequest(imageView);
					imageView.setImageDrawable(null);
				}
			}
			super.onDestroyView();
		}
	}
}
