/*
 * Binds the six views of one grid cell to the fields of a CircularsGridListAdapter.ViewHolder, and
 * unbinds them again. inject looks up each id through the ButterKnife finder, which requires the
 * view to be present, and casts it to the field's type. reset sets the same fields back to null so
 * the holder stops referring to the views.
 */
package com.calmera.circulars;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class CircularsGridListAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CircularsGridListAdapter.ViewHolder target, Object source) {
    View view;
    // The quoted text names the field for the error raised when the view with this id is missing
    // from source.
    view = finder.findRequiredView(source, R.id.retailer_logo, "field 'mRetailerLogo'");
    target.mRetailerLogo = (ImageView) view;
    view = finder.findRequiredView(source, R.id.front_page, "field 'mCircularFrontPage'");
    target.mCircularFrontPage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.more_weekly_ads, "field 'mMoreCircularsBanner'");
    target.mMoreCircularsBanner = (TextView) view;
    view = finder.findRequiredView(source, R.id.open_circular, "field 'mOpenCircularButton'");
    target.mOpenCircularButton = view;
    view = finder.findRequiredView(source, R.id.header, "field 'headerView'");
    target.headerView = view;
    view = finder.findRequiredView(source, R.id.favorite_indicator, "field 'mFavoriteIndicator'");
    target.mFavoriteIndicator = view;
  }

  public static void reset(CircularsGridListAdapter.ViewHolder target) {
    target.mRetailerLogo = null;
    target.mCircularFrontPage = null;
    target.mMoreCircularsBanner = null;
    target.mOpenCircularButton = null;
    target.headerView = null;
    target.mFavoriteIndicator = null;
  }
}
