/*
 * Binds the eleven row views of an AllListsAdapter.ViewHolder by id from an inflated row, and
 * later releases them. The constructor looks up each id under source and writes the result
 * straight into the holder's package-private fields. unbind nulls those same fields and drops the
 * holder reference, so it can run only once per binding.
 */
package com.calmera.shoppinglists;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.daimajia.swipe.SwipeLayout;
import com.ralnebex.kring.google.zxing.client.android.R;

public class AllListsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private AllListsAdapter.ViewHolder target;

  public AllListsAdapter$ViewHolder_ViewBinding(AllListsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view is not of the given class.
    // The quoted field name is what appears in that error.
    target.tv_list_title = Utils.findRequiredViewAsType(source, R.id.tv_list_title, "field 'tv_list_title'", TextView.class);
    target.tv_updated_at = Utils.findRequiredViewAsType(source, R.id.tv_updated_at, "field 'tv_updated_at'", TextView.class);
    target.tv_share_status = Utils.findRequiredViewAsType(source, R.id.tv_share_status, "field 'tv_share_status'", TextView.class);
    target.tv_number_of_items_left = Utils.findRequiredViewAsType(source, R.id.tv_number_of_items_left, "field 'tv_number_of_items_left'", TextView.class);
    target.shareButton = Utils.findRequiredViewAsType(source, R.id.swipeToShare, "field 'shareButton'", Button.class);
    target.swipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe, "field 'swipeLayout'", SwipeLayout.class);
    target.deleteButton = Utils.findRequiredViewAsType(source, R.id.swipeToDelete, "field 'deleteButton'", Button.class);
    target.iv_item_image_1 = Utils.findRequiredViewAsType(source, R.id.iv_item_image_1, "field 'iv_item_image_1'", ImageView.class);
    target.iv_item_image_2 = Utils.findRequiredViewAsType(source, R.id.iv_item_image_2, "field 'iv_item_image_2'", ImageView.class);
    target.iv_item_image_3 = Utils.findRequiredViewAsType(source, R.id.iv_item_image_3, "field 'iv_item_image_3'", ImageView.class);
    target.iv_item_image_4 = Utils.findRequiredViewAsType(source, R.id.iv_item_image_4, "field 'iv_item_image_4'", ImageView.class);
  }

  @Override
  public void unbind() {
    AllListsAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are reset, so afterwards the binding keeps no reference to the
    // holder.
    this.target = null;

    target.tv_list_title = null;
    target.tv_updated_at = null;
    target.tv_share_status = null;
    target.tv_number_of_items_left = null;
    target.shareButton = null;
    target.swipeLayout = null;
    target.deleteButton = null;
    target.iv_item_image_1 = null;
    target.iv_item_image_2 = null;
    target.iv_item_image_3 = null;
    target.iv_item_image_4 = null;
  }
}
