/*
 * Connects a DatabaseRetailerListAdapter.RetailerViewHolder to the views of its row. The
 * constructor finds each view by id inside source and stores it in the matching holder field. It
 * also routes taps on the row layout to onClickOpenCardButton. unbind undoes all of this and may
 * run only once; afterwards the holder refers to no view and the row no longer reaches the holder.
 */
package com.calmera.home.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class DatabaseRetailerListAdapter$RetailerViewHolder_ViewBinding implements Unbinder {
  private DatabaseRetailerListAdapter.RetailerViewHolder target;

  /**
   * Kept only so unbind can detach the click listener from the same view it was set on.
   */
  private View view7f0803bf;

  @UiThread
  public DatabaseRetailerListAdapter$RetailerViewHolder_ViewBinding(final DatabaseRetailerListAdapter.RetailerViewHolder target,
      View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the id is missing from source or the view has the wrong type.
    // The quoted text names the field or method in that error.
    target.retailerNameTextView = Utils.findRequiredViewAsType(source, R.id.retailer_name, "field 'retailerNameTextView'", TextView.class);
    target.retailerDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.retailer_description, "field 'retailerDescriptionTextView'", TextView.class);
    target.retailerLogoImageView = Utils.findRequiredViewAsType(source, R.id.retailer_logo, "field 'retailerLogoImageView'", ImageView.class);
    target.content1Container = Utils.findRequiredView(source, R.id.content1_container, "field 'content1Container'");
    target.content1ImageView = Utils.findRequiredViewAsType(source, R.id.content1, "field 'content1ImageView'", ImageView.class);
    target.content2Container = Utils.findRequiredView(source, R.id.content2_container, "field 'content2Container'");
    target.content2ImageView = Utils.findRequiredViewAsType(source, R.id.content2, "field 'content2ImageView'", ImageView.class);
    target.content3Container = Utils.findRequiredView(source, R.id.content3_container, "field 'content3Container'");
    target.content3ImageView = Utils.findRequiredViewAsType(source, R.id.content3, "field 'content3ImageView'", ImageView.class);
    target.savingsView = Utils.findRequiredView(source, R.id.savings_view, "field 'savingsView'");
    target.favoriteIndicator = Utils.findRequiredView(source, R.id.favorite_indicator, "field 'favoriteIndicator'");
    target.distanceTextView = Utils.findRequiredViewAsType(source, R.id.distance_text_view, "field 'distanceTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.retailerLayout, "method 'onClickOpenCardButton'");
    view7f0803bf = view;
    // The debouncing listener ignores further taps until the main thread has handled the current
    // one, so quick repeated taps do not open the entry twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickOpenCardButton();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DatabaseRetailerListAdapter.RetailerViewHolder target = this.target;
    // Clearing target first makes a second unbind fail at once instead of running the clean-up
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field stops the holder from keeping the row's views alive after unbinding.
    target.retailerNameTextView = null;
    target.retailerDescriptionTextView = null;
    target.retailerLogoImageView = null;
    target.content1Container = null;
    target.content1ImageView = null;
    target.content2Container = null;
    target.content2ImageView = null;
    target.content3Container = null;
    target.content3ImageView = null;
    target.savingsView = null;
    target.favoriteIndicator = null;
    target.distanceTextView = null;

    // Removing the listener drops its reference to target, so the view no longer reaches the
    // holder.
    view7f0803bf.setOnClickListener(null);
    view7f0803bf = null;
  }
}
