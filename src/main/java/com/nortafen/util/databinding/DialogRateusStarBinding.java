/*
 * Wraps the dialog_rateus_star layout: an icon, a title, five star images held as star0 to star4,
 * and a submit button, all as typed fields. Both inflate methods end in bind, which finds each
 * child by id in field order. It constructs the object only when all eight were found; otherwise
 * it throws an exception naming the first missing id.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortafen.util.R;

public final class DialogRateusStarBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView feedbackIconImageView;

  @NonNull
  public final TextView feedbackTitleTextView;

  /**
   * The stars are five separate required fields rather than an array, so code that treats them as
   * a row has to list them by name.
   */
  @NonNull
  public final ImageView star0;

  @NonNull
  public final ImageView star1;

  @NonNull
  public final ImageView star2;

  @NonNull
  public final ImageView star3;

  @NonNull
  public final ImageView star4;

  @NonNull
  public final Button submitButton;

  private DialogRateusStarBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView feedbackIconImageView, @NonNull TextView feedbackTitleTextView,
      @NonNull ImageView star0, @NonNull ImageView star1, @NonNull ImageView star2,
      @NonNull ImageView star3, @NonNull ImageView star4, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.feedbackIconImageView = feedbackIconImageView;
    this.feedbackTitleTextView = feedbackTitleTextView;
    this.star0 = star0;
    this.star1 = star1;
    this.star2 = star2;
    this.star3 = star3;
    this.star4 = star4;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRateusStarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRateusStarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, with parent used only for layout params. attachToParent true needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_rateus_star, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRateusStarBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // The first null ends the block with id still on that view. If both star2 and submitButton are
    // absent, only star2 is reported and star3 onward are never searched.
    missingId: {
      id = R.id.feedbackIconImageView;
      ImageView feedbackIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (feedbackIconImageView == null) {
        break missingId;
      }

      id = R.id.feedbackTitleTextView;
      TextView feedbackTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTitleTextView == null) {
        break missingId;
      }

      id = R.id.star0;
      ImageView star0 = ViewBindings.findChildViewById(rootView, id);
      if (star0 == null) {
        break missingId;
      }

      id = R.id.star1;
      ImageView star1 = ViewBindings.findChildViewById(rootView, id);
      if (star1 == null) {
        break missingId;
      }

      id = R.id.star2;
      ImageView star2 = ViewBindings.findChildViewById(rootView, id);
      if (star2 == null) {
        break missingId;
      }

      id = R.id.star3;
      ImageView star3 = ViewBindings.findChildViewById(rootView, id);
      if (star3 == null) {
        break missingId;
      }

      id = R.id.star4;
      ImageView star4 = ViewBindings.findChildViewById(rootView, id);
      if (star4 == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      // Reached only when all eight lookups succeeded. The ConstraintLayout cast of the root
      // happens here, so a root of another type throws ClassCastException rather than the
      // missing-view exception.
      return new DialogRateusStarBinding((ConstraintLayout) rootView, feedbackIconImageView,
          feedbackTitleTextView, star0, star1, star2, star3, star4, submitButton);
    }
    // Resolves the numeric id to its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
