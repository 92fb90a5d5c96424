/*
 * Binds the account_linking_landing_dialog_security layout to nine typed views and its
 * ConstraintLayout root. The views are a close image, two label-and-text pairs, a header, a
 * footer, a link Button and a white_space text view. inflate produces the root and calls bind,
 * which checks each ID in order and only then calls the private constructor. A missing view makes
 * bind throw a NullPointerException naming the first absent ID. Unlike the three-bullet layouts,
 * only two pairs are looked up here, so a third pair in the layout would not be bound.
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

public final class AccountLinkingLandingDialogSecurityBinding implements ViewBinding {
  /**
   * Root held privately and returned by getRoot.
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
  public final TextView loyaltyFooter;

  @NonNull
  public final TextView loyaltyHeader;

  @NonNull
  public final Button loyaltyLinkButton;

  @NonNull
  public final TextView whiteSpace;

  /**
   * Only bind calls this, after confirming all nine references are non-null.
   */
  private AccountLinkingLandingDialogSecurityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView alCloseButton, @NonNull TextView loyaltyBullets1,
      @NonNull TextView loyaltyBullets1Text, @NonNull TextView loyaltyBullets2,
      @NonNull TextView loyaltyBullets2Text, @NonNull TextView loyaltyFooter,
      @NonNull TextView loyaltyHeader, @NonNull Button loyaltyLinkButton,
      @NonNull TextView whiteSpace) {
    this.rootView = rootView;
    this.alCloseButton = alCloseButton;
    this.loyaltyBullets1 = loyaltyBullets1;
    this.loyaltyBullets1Text = loyaltyBullets1Text;
    this.loyaltyBullets2 = loyaltyBullets2;
    this.loyaltyBullets2Text = loyaltyBullets2Text;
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
  public static AccountLinkingLandingDialogSecurityBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent and no attachment; the root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountLinkingLandingDialogSecurityBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here; a parent, if given, only sets the root's layout params.
    View root = inflater.inflate(R.layout.account_linking_landing_dialog_security, parent, false);
    if (attachToParent) {
      // Appends the root to parent as a separate step; parent must not be null on this path or
      // addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AccountLinkingLandingDialogSecurityBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be named in the exception.
    int id;
    // Any failed lookup breaks to the code after this block with id still naming the failed view,
    // while success returns inside it.
    missingId: {
      id = R.id.al_close_button;
      ImageView alCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (alCloseButton == null) {
        break missingId;
      }

      // Only two bullet pairs are required in this layout, each label checked before its _text
      // view.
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
      // Assigned as a Button, so this ID must refer to a Button or a subclass or the assignment
      // throws ClassCastException.
      Button loyaltyLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyLinkButton == null) {
        break missingId;
      }

      id = R.id.white_space;
      TextView whiteSpace = ViewBindings.findChildViewById(rootView, id);
      if (whiteSpace == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new AccountLinkingLandingDialogSecurityBinding((ConstraintLayout) rootView,
          alCloseButton, loyaltyBullets1, loyaltyBullets1Text, loyaltyBullets2, loyaltyBullets2Text,
          loyaltyFooter, loyaltyHeader, loyaltyLinkButton, whiteSpace);
    }
    // Resolves the failing ID to its resource name for the message; only this first missing ID is
    // reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
