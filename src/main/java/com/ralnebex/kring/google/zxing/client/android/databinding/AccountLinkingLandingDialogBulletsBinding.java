/*
 * Binds the account_linking_landing_dialog_bullets layout to eleven typed views and its
 * ConstraintLayout root. These are a close image, three numbered text pairs, a header, a footer, a
 * link Button and a white_space text view. Callers get an instance from inflate, which inflates
 * and then calls bind, or from bind directly on an existing root. bind checks the IDs in
 * declaration order and builds the object through the private constructor only when none is
 * missing. Otherwise it throws a NullPointerException with the resource name of the first absent
 * ID.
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

public final class AccountLinkingLandingDialogBulletsBinding implements ViewBinding {
  /**
   * Root of the bound tree, read through getRoot.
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
   * Private, so every instance comes from bind with all eleven references non-null.
   */
  private AccountLinkingLandingDialogBulletsBinding(@NonNull ConstraintLayout rootView,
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
  public static AccountLinkingLandingDialogBulletsBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountLinkingLandingDialogBulletsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here keeps inflation from attaching; a non-null parent only contributes layout params.
    View root = inflater.inflate(R.layout.account_linking_landing_dialog_bullets, parent, false);
    if (attachToParent) {
      // Attaching after inflation appends the root as the last child of parent, which must be
      // non-null on this path or addView throws a NullPointerException.
      parent.addView(root);
    }
    // Whether attached or not, the root goes through the same required-view checks.
    return bind(root);
  }

  @NonNull
  public static AccountLinkingLandingDialogBulletsBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be named in the exception.
    int id;
    // The labeled block gives one exit for all failures: any missing view jumps to the code after
    // the block, and id still holds that view's ID.
    missingId: {
      id = R.id.al_close_button;
      ImageView alCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (alCloseButton == null) {
        break missingId;
      }

      // The bullets come in pairs, loyalty_bullets_N and loyalty_bullets_N_text, and each half is
      // checked separately, so losing either one aborts the bind.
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

      // Assigned as a Button, so this ID must refer to a Button or a subclass or the assignment
      // throws ClassCastException.
      id = R.id.loyalty_link_button;
      Button loyaltyLinkButton = ViewBindings.findChildViewById(rootView, id);
      if (loyaltyLinkButton == null) {
        break missingId;
      }

      // Last lookup. If only white_space is absent, all ten earlier views were found and the
      // message still names white_space.
      id = R.id.white_space;
      TextView whiteSpace = ViewBindings.findChildViewById(rootView, id);
      if (whiteSpace == null) {
        break missingId;
      }

      // Casts the root to ConstraintLayout, which throws ClassCastException for a root of another
      // type.
      return new AccountLinkingLandingDialogBulletsBinding((ConstraintLayout) rootView,
          alCloseButton, loyaltyBullets1, loyaltyBullets1Text, loyaltyBullets2, loyaltyBullets2Text,
          loyaltyBullets3, loyaltyBullets3Text, loyaltyFooter, loyaltyHeader, loyaltyLinkButton,
          whiteSpace);
    }
    // Resolves the failing ID to its resource name; no lookup after the failing one has run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
