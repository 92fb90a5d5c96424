/*
 * Maps the account_linking_landing_dialog layout onto its ConstraintLayout root and ten public
 * final views: one close image, three more images, a Button and five text views. The inflate
 * overloads create the root and delegate to bind. bind checks each ID in a fixed order and calls
 * the private constructor only after all ten are found. An absent view makes bind throw a
 * NullPointerException naming the first missing ID, so callers can read the fields directly
 * without null checks.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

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

import com.ralnebex.kring.google.zxing.client.android.R;

public final class AccountLinkingLandingDialogBinding implements ViewBinding {
  /**
   * Private root, exposed only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView alCloseButton;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView5;

  @NonNull
  public final Button loyaltyLinkButton;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textView3;

  @NonNull
  public final TextView textView4;

  @NonNull
  public final TextView textView7;

  @NonNull
  public final TextView textView8;

  /**
   * Reached only from bind, after every reference passed the null check.
   */
  private AccountLinkingLandingDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView alCloseButton, @NonNull ImageView imageView, @NonNull ImageView imageView2,
      @NonNull ImageView imageView5, @NonNull Button loyaltyLinkButton, @NonNull TextView textView2,
      @NonNull TextView textView3, @NonNull TextView textView4, @NonNull TextView textView7,
      @NonNull TextView textView8) {
    this.rootView = rootView;
    this.alCloseButton = alCloseButton;
    this.imageView = imageView;
    this.imageView2 = imageView2;
    this.imageView5 = imageView5;
    this.loyaltyLinkButton = loyaltyLinkButton;
    this.textView2 = textView2;
    this.textView3 = textView3;
    this.textView4 = textView4;
    this.textView7 = textView7;
    this.textView8 = textView8;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountLinkingLandingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached root that carries no layout params from any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountLinkingLandingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate itself never attaches; that happens only through addView below. When attachToParent
    // is true, parent must be non-null or parent.addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.account_linking_landing_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The view is searched the same way whether attached or not.
    return bind(root);
  }

  @NonNull
  public static AccountLinkingLandingDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be named in the exception.
    int id;
    // A failed lookup breaks here with id still set to the failing ID; if all are found, the
    // method returns before the block ends.
    missingId: {
      id = R.id.al_close_button;
      // findChildViewById searches beneath rootView; a null result means the inflated tree has no
      // view with this ID.
      ImageView alCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (alCloseButton == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.imageView5;
      ImageView imageView5 = ViewBindings.findChildViewById(rootView, id);
      if (imageView5 == null) {
        break missingId;
      }

      id = R.id.loyalty_link_button;
      // The result is assigned as a Button, so the view with this ID must be a Button or a
      // subclass, or the assignment throws ClassCastException.
      Button loyaltyLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyLinkButton == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      id = R.id.textView4;
      TextView textView4 = ViewBindings.findChildViewById(rootView, id);
      if (textView4 == null) {
        break missingId;
      }

      id = R.id.textView7;
      TextView textView7 = ViewBindings.findChildViewById(rootView, id);
      if (textView7 == null) {
        break missingId;
      }

      id = R.id.textView8;
      TextView textView8 = ViewBindings.findChildViewById(rootView, id);
      if (textView8 == null) {
        break missingId;
      }

      // Requires the root itself to be a ConstraintLayout, otherwise the cast fails.
      return new AccountLinkingLandingDialogBinding((ConstraintLayout) rootView, alCloseButton,
          imageView, imageView2, imageView5, loyaltyLinkButton, textView2, textView3, textView4,
          textView7, textView8);
    }
    // Converts the failing numeric ID into its resource name so the exception text identifies the
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    // Lookups after the failing one never run, so only one missing ID is ever named.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
