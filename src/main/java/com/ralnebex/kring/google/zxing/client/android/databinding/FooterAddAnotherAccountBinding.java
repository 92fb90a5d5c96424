/*
 * Binds the footer_add_another_account layout: its ConstraintLayout root, exposed both by getRoot
 * and as addAnotherCardLayout, plus an ImageView and a TextView found by id. inflate builds the
 * tree from the layout resource and delegates to bind. bind either returns a fully populated
 * binding or throws, naming the first child it could not find.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class FooterAddAnotherAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the root view itself, not to a child; bind sets it from rootView.
   */
  @NonNull
  public final ConstraintLayout addAnotherCardLayout;

  @NonNull
  public final ImageView addAnotherImageView;

  @NonNull
  public final TextView addAnotherTextView;

  private FooterAddAnotherAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout addAnotherCardLayout, @NonNull ImageView addAnotherImageView,
      @NonNull TextView addAnotherTextView) {
    this.rootView = rootView;
    this.addAnotherCardLayout = addAnotherCardLayout;
    this.addAnotherImageView = addAnotherImageView;
    this.addAnotherTextView = addAnotherTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterAddAnotherAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterAddAnotherAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies layout params only. A true attachToParent adds the root to parent afterwards
    // and needs parent to be non-null.
    View root = inflater.inflate(R.layout.footer_add_another_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterAddAnotherAccountBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Taken from the root before any lookup, so it is set even when a later child is missing,
      // though it is then discarded when the exception is thrown.
      ConstraintLayout addAnotherCardLayout = (ConstraintLayout) rootView;

      // The image view is checked first, so when both children are absent the error names
      // addAnotherImageView.
      id = R.id.addAnotherImageView;
      ImageView addAnotherImageView = ViewBindings.findChildViewById(rootView, id);
      if (addAnotherImageView == null) {
        break missingId;
      }

      id = R.id.addAnotherTextView;
      TextView addAnotherTextView = ViewBindings.findChildViewById(rootView, id);
      if (addAnotherTextView == null) {
        break missingId;
      }

      return new FooterAddAnotherAccountBinding((ConstraintLayout) rootView, addAnotherCardLayout,
          addAnotherImageView, addAnotherTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
