/*
 * Binds the views of a compact retailer row to CompactRetailerViewHolder with Butter Knife. The
 * constructor looks up each required view by id in the inflated row and stores it in the holder's
 * fields. It also attaches debounced click listeners that call the holder's delete, share,
 * unfollow and open handlers. unbind() undoes this by nulling the holder's fields and detaching
 * every listener. The four clickable views are kept in fields here only so that unbind can reach
 * them again.
 */
package com.calmera.home.list;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * Holds the target until unbind; a null target marks this binding as already cleared.
 */
public class RetailerListAdapter$CompactRetailerViewHolder_ViewBinding implements Unbinder {
  private RetailerListAdapter.CompactRetailerViewHolder target;

  private View deleteButtonView;

  private View shareButtonView;

  private View unfollowButtonView;

  private View retailerLayoutView;

  public RetailerListAdapter$CompactRetailerViewHolder_ViewBinding(
      final RetailerListAdapter.CompactRetailerViewHolder target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted description names the field in that error.
    target.retailerLogoImageView = Utils.findRequiredViewAsType(source, R.id.retailer_logo, "field 'retailerLogoImageView'", ImageView.class);
    target.retailerNameTextView = Utils.findRequiredViewAsType(source, R.id.retailer_name, "field 'retailerNameTextView'", TextView.class);
    target.retailerDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.retailer_description, "field 'retailerDescriptionTextView'", TextView.class);
    target.favoriteIndicator = Utils.findRequiredViewAsType(source, R.id.favorite_indicator, "field 'favoriteIndicator'", ImageView.class);
    // The swipeToDelete view is looked up once and then serves as both the deleteButton field and
    // the click target, so the description names both bindings.
    view = Utils.findRequiredView(source, R.id.swipeToDelete, "field 'deleteButton' and method 'onClickDeleteCardButton'");
    target.deleteButton = Utils.castView(view, R.id.swipeToDelete, "field 'deleteButton'", Button.class);
    deleteButtonView = view;
    // The debouncing listener ignores clicks that arrive before the previous click's handling is
    // released, so a fast double tap runs onClickDeleteCardButton once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDeleteCardButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.swipeToShare, "field 'shareButton' and method 'onClickShareCardButton'");
    target.shareButton = Utils.castView(view, R.id.swipeToShare, "field 'shareButton'", Button.class);
    shareButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShareCardButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.swipeToUnfollow, "field 'unfollowButton' and method 'onClickUnfollowCardButton'");
    target.unfollowButton = Utils.castView(view, R.id.swipeToUnfollow, "field 'unfollowButton'", Button.class);
    unfollowButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUnfollowCardButton();
      }
    });
    target.reminderIndicator = Utils.findRequiredViewAsType(source, R.id.reminder_indicator, "field 'reminderIndicator'", ImageView.class);
    // retailerLayout is bound only for its click, with no holder field, so unbind clears only its
    // listener.
    view = Utils.findRequiredView(source, R.id.retailerLayout, "method 'onClickOpenCardButton'");
    retailerLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickOpenCardButton();
      }
    });
  }

  @Override
  public void unbind() {
    RetailerListAdapter.CompactRetailerViewHolder target = this.target;
    // A second unbind throws here, before any field is touched, because the first call nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.retailerLogoImageView = null;
    target.retailerNameTextView = null;
    target.retailerDescriptionTextView = null;
    target.favoriteIndicator = null;
    target.deleteButton = null;
    target.shareButton = null;
    target.unfollowButton = null;
    target.reminderIndicator = null;

    // Detaching the listeners also drops the anonymous listeners' hold on the holder captured as
    // target.
    deleteButtonView.setOnClickListener(null);
    deleteButtonView = null;
    shareButtonView.setOnClickListener(null);
    shareButtonView = null;
    unfollowButtonView.setOnClickListener(null);
    unfollowButtonView = null;
    retailerLayoutView.setOnClickListener(null);
    retailerLayoutView = null;
  }
}
