/*
 * Binds the views of a full retailer row to RetailerViewHolder with Butter Knife. The constructor
 * fills the holder's name, logo, distance and three content-container and image fields from the
 * inflated row. It then routes clicks on retailerLayout to onClickOpenCardButton through a
 * debounced listener. unbind() nulls those fields and detaches the listener, and it may run only
 * once per binding.
 */
package com.calmera.home.list;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class RetailerListAdapter$RetailerViewHolder_ViewBinding implements Unbinder {
  private RetailerListAdapter.RetailerViewHolder target;

  private View retailerLayoutView;

  public RetailerListAdapter$RetailerViewHolder_ViewBinding(
      final RetailerListAdapter.RetailerViewHolder target, View source) {
    this.target = target;

    View view;
    target.retailerNameTextView = Utils.findRequiredViewAsType(source, R.id.retailer_name, "field 'retailerNameTextView'", TextView.class);
    target.retailerLogoImageView = Utils.findRequiredViewAsType(source, R.id.retailer_logo, "field 'retailerLogoImageView'", ImageView.class);
    // The content containers are bound as plain View, since they are only shown or hidden, while
    // the images inside them need the ImageView type.
    target.content1Container = Utils.findRequiredView(source, R.id.content1_container, "field 'content1Container'");
    target.content1ImageView = Utils.findRequiredViewAsType(source, R.id.content1, "field 'content1ImageView'", ImageView.class);
    target.content2Container = Utils.findRequiredView(source, R.id.content2_container, "field 'content2Container'");
    target.content2ImageView = Utils.findRequiredViewAsType(source, R.id.content2, "field 'content2ImageView'", ImageView.class);
    target.content3Container = Utils.findRequiredView(source, R.id.content3_container, "field 'content3Container'");
    target.content3ImageView = Utils.findRequiredViewAsType(source, R.id.content3, "field 'content3ImageView'", ImageView.class);
    target.distanceTextView = Utils.findRequiredViewAsType(source, R.id.distance_text_view, "field 'distanceTextView'", TextView.class);
    // retailerLayout has no holder field; it is kept here only so that unbind can clear its
    // listener.
    view = Utils.findRequiredView(source, R.id.retailerLayout, "method 'onClickOpenCardButton'");
    retailerLayoutView = view;
    // Rapid repeat taps are filtered by the debouncing listener, so one quick double tap opens the
    // entry once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOpenCardButton();
      }
    });
  }

  @Override
  public void unbind() {
    RetailerListAdapter.RetailerViewHolder target = this.target;
    // Throws when unbind is called again, because target was set to null on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.retailerNameTextView = null;
    target.retailerLogoImageView = null;
    target.content1Container = null;
    target.content1ImageView = null;
    target.content2Container = null;
    target.content2ImageView = null;
    target.content3Container = null;
    target.content3ImageView = null;
    target.distanceTextView = null;

    // Clearing the listener releases the reference that the anonymous listener holds on the
    // holder.
    retailerLayoutView.setOnClickListener(null);
    retailerLayoutView = null;
  }
}
