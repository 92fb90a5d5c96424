/*
 * Loads a circular's front page into a holder's ImageView, cropped from the top left to the view's
 * measured size. When the view has not been measured yet, the request waits in a pre-draw listener
 * on the view tree and runs on the first pass where the view has a size. mDeferredRequests keeps
 * at most one pending listener per ImageView, so a recycled cell loads only the URL it was most
 * recently given.
 */
package com.calmera.circulars;

import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.calmera.utilities.TopLeftCrop;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

class CircularsPageLoader {
  private final Picasso mPicasso;
  /**
   * Keyed by the ImageView; an entry lasts from deferRequest until its listener starts the request
   * or a newer request replaces it.
   */
  private final Map<ImageView, CircularPreDrawListener> mDeferredRequests
          = new HashMap<ImageView, CircularPreDrawListener>();

  CircularsPageLoader(Picasso picasso) {
    mPicasso = picasso;
  }

  void loadImage(CircularsGridListAdapter.ViewHolder viewHolder, String url) {
    int displayWidth = viewHolder.mCircularFrontPage.getMeasuredWidth();
    int displayHeight = viewHolder.mCircularFrontPage.getMeasuredHeight();

    // Both sizes must be positive because the crop transform is built from them.
    if (displayWidth > 0 && displayHeight > 0) {
      startImageRequest(url, viewHolder.mCircularFrontPage, displayWidth, displayHeight);
    } else {
      // the view isn't measured yet, so defer the request until it is
      deferRequest(viewHolder, url);
    }
  }

  private void deferRequest(CircularsGridListAdapter.ViewHolder viewHolder, String url) {
    // clear out old view tree listeners

    CircularPreDrawListener previousListener = mDeferredRequests.get(viewHolder.mCircularFrontPage);
    // The earlier pending listener is dropped first so an older URL cannot load into the cell
    // after it has been rebound.
    if (previousListener != null) {
      ViewTreeObserver previousObserver = viewHolder.mCircularFrontPage.getViewTreeObserver();
      // A dead observer cannot be changed, so only a live one is asked to remove the listener; the
      // map entry is removed either way.
      if (previousObserver.isAlive()) {
        previousObserver.removeOnPreDrawListener(previousListener);
      }
      mDeferredRequests.remove(viewHolder.mCircularFrontPage);
    }

    // now register a new listener

    CircularPreDrawListener viewPrecachedListener = new CircularPreDrawListener(viewHolder, url);
    viewHolder.mCircularFrontPage.getViewTreeObserver().addOnPreDrawListener(viewPrecachedListener);
    mDeferredRequests.put(viewHolder.mCircularFrontPage, viewPrecachedListener);
  }

  private void startImageRequest(String url, ImageView circularFrontPage, int displayWidth, int displayHeight) {
    // A failed load shows the platform alert icon in place of the page.
    mPicasso.load(url)
            .error(android.R.drawable.ic_dialog_alert)
            .transform(new TopLeftCrop(displayWidth, displayHeight))
            .into(circularFrontPage);
  }

  class CircularPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final CircularsGridListAdapter.ViewHolder mViewHolder;
    private final String mUrl;

    CircularPreDrawListener(CircularsGridListAdapter.ViewHolder viewHolder, String url) {
      mViewHolder = viewHolder;
      mUrl = url;
    }

    /**
     * Until the view has a size, the listener stays registered and returns true so drawing
     * continues. Once the view is measured, it starts the request and unregisters itself. It
     * removes its map entry only if it is still the current one, so a newer pending request for
     * the same view is kept.
     */
    @Override
    public boolean onPreDraw() {
      int displayWidth = mViewHolder.mCircularFrontPage.getMeasuredWidth();
      int displayHeight = mViewHolder.mCircularFrontPage.getMeasuredHeight();

      if (displayWidth > 0 && displayHeight > 0) {
        startImageRequest(mUrl, mViewHolder.mCircularFrontPage, displayWidth, displayHeight);

        ViewTreeObserver observer = mViewHolder.mCircularFrontPage.getViewTreeObserver();
        if (observer.isAlive()) {
          observer.removeOnPreDrawListener(this);
        }
        if (mDeferredRequests.get(mViewHolder.mCircularFrontPage) == this) {
          mDeferredRequests.remove(mViewHolder.mCircularFrontPage);
        }
      }
      return true;
    }
  }
}
