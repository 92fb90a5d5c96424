/*
 * Connects the account_linking_landing_dialog_numbered_bullets layout to public final fields for
 * eleven child views and keeps its ConstraintLayout root privately. The views are a close image,
 * three label-and-text pairs, a header, a footer, a link Button and a white_space text view.
 * inflate builds the view tree and passes it to bind, and bind validates every ID in order before
 * using the private constructor. The first absent ID ends the work with a NullPointerException
 * carrying its resource name, so a constructed binding never has a null field.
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

public final class AccountLinkingLandingDialogNumberedBulletsBinding implements ViewBinding {
  /**
   * Root that bind received and that getRoot returns unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView alCloseButton;

  @NonNull
  public final TextView loyaltyBullets1;

  @NonNull
  public final TextView loyaltyBullets1Text;

  @NonNull
  public final TextView loyaltyBullets2;

  @NonNull
  public final TextView loyaltyBullets2Text;

  @NonNull
  public final TextView loyaltyBullets3;

  @NonNull
  public final TextView loyaltyBullets3Text;

  @NonNull
  public final TextView loyaltyFooter;

  @NonNull
  public final TextView loyaltyHeader;

  @NonNull
  public final Button loyaltyLinkButton;

  @NonNull
  public final TextView whiteSpace;

  /**
   * Private so instances come only from bind, where every argument was checked first.
   */
  private AccountLinkingLandingDialogNumberedBulletsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView alCloseButton, @NonNull TextView loyaltyBullets1,
      @NonNull TextView loyaltyBullets1Text, @NonNull TextView loyaltyBullets2,
      @NonNull TextView loyaltyBullets2Text, @NonNull TextView loyaltyBullets3,
      @NonNull TextView loyaltyBullets3Text, @NonNull TextView loyaltyFooter,
      @NonNull TextView loyaltyHeader, @NonNull Button loyaltyLinkButton,
      @NonNull TextView whiteSpace) {
    this.rootView = rootView;
    this.alCloseButton = alCloseButton;
    this.loyaltyBullets1 = loyaltyBullets1;
    this.loyaltyBullets1Text = loyaltyBullets1Text;
    this.loyaltyBullets2 = loyaltyBullets2;
    this.loyaltyBullets2Text = loyaltyBullets2Text;
    this.loyaltyBullets3 = loyaltyBullets3;
    this.loyaltyBullets3Text = loyaltyBullets3Text;
    this.loyaltyFooter = loyaltyFooter;
    this.loyaltyHeader = loyaltyHeader;
    this.loyaltyLinkButton = loyaltyLinkButton;
    this.whiteSpace = whiteSpace;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountLinkingLandingDialogNumberedBulletsBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Same as calling the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountLinkingLandingDialogNumberedBulletsBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation; parent, when given, only provides layout params for the
    // root.
    View root = inflater.inflate(R.layout.account_linking_landing_dialog_numbered_bullets, parent, false);
    if (attachToParent) {
      // Attaching is a separate step that appends the root to parent. parent must be non-null
      // whenever attachToParent is true.
      parent.addView(root);
    }
    // Binding starts only after any attachment, so the same checks apply in both cases.
    return bind(root);
  }

  @NonNull
  public static AccountLinkingLandingDialogNumberedBulletsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be named in the exception.
    int id;
    // All failure paths leave this block through break with id set to the ID just tried, while
    // success returns inside it.
    missingId: {
      id = R.id.al_close_button;
      // ViewBindings.findChildViewById returns null when no view beneath rootView has this ID,
      // which triggers the break.
      ImageView alCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (alCloseButton == null) {
        break missingId;
      }

      // Each numbered pair is a loyalty_bullets_N view followed by its loyalty_bullets_N_text
      // view, and both must exist.
      id = R.id.loyalty_bullets_1;
      TextView loyaltyBullets1 = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyBullets1 == null) {
        break missingId;
      }

      id = R.id.loyalty_bullets_1_text;
      TextView loyaltyBullets1Text = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyBullets1Text == null) {
        break missingId;
      }

      id = R.id.loyalty_bullets_2;
      TextView loyaltyBullets2 = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyBullets2 == null) {
        break missingId;
      }

      id = R.id.loyalty_bullets_2_text;
      TextView loyaltyBullets2Text = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyBullets2Text == null) {
        break missingId;
      }

      id = R.id.loyalty_bullets_3;
      TextView loyaltyBullets3 = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyBullets3 == null) {
        break missingId;
      }

      id = R.id.loyalty_bullets_3_text;
      TextView loyaltyBullets3Text = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyBullets3Text == null) {
        break missingId;
      }

      id = R.id.loyalty_footer;
      TextView loyaltyFooter = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyFooter == null) {
        break missingId;
      }

      id = R.id.loyalty_header;
      TextView loyaltyHeader = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyHeader == null) {
        break missingId;
      }

      id = R.id.loyalty_link_button;
      // The view with this ID is assigned as a Button and must be one, or the assignment throws
      // ClassCastException.
      Button loyaltyLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyLinkButton == null) {
        break missingId;
      }

      id = R.id.white_space;
      TextView whiteSpace = ViewBindings.findChildViewById(rootView, id);
      if (whiteSpace == null) {
        break missingId;
      }

      // Eleven children plus the root, passed in the constructor's parameter order; the root cast
      // needs a ConstraintLayout.
      return new AccountLinkingLandingDialogNumberedBulletsBinding((ConstraintLayout) rootView,
          alCloseButton, loyaltyBullets1, loyaltyBullets1Text, loyaltyBullets2, loyaltyBullets2Text,
          loyaltyBullets3, loyaltyBullets3Text, loyaltyFooter, loyaltyHeader, loyaltyLinkButton,
          whiteSpace);
    }
    // Makes the message show the resource name of the missing ID rather than its integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported; later ones were not searched.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
