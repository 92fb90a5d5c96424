/*
 * Binds the fragment_account_linking_success layout, a ConstraintLayout root with two images, a
 * text view, a button and a plain View, to public final fields. A binding is made through inflate,
 * which creates the tree and delegates to bind, or directly through bind for an existing tree.
 * bind succeeds only when all five ids are present and throws for the first one missing in its
 * lookup order.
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

public final class FragmentAccountLinkingSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView addCardImage;

  @NonNull
  public final TextView addDirections;

  @NonNull
  public final ImageView retailerIcon;

  @NonNull
  public final Button skipButton;

  /**
   * Declared as a plain View, so any widget class with this id satisfies the binding.
   */
  @NonNull
  public final View topBreak;

  private FragmentAccountLinkingSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView addCardImage, @NonNull TextView addDirections,
      @NonNull ImageView retailerIcon, @NonNull Button skipButton, @NonNull View topBreak) {
    this.rootView = rootView;
    this.addCardImage = addCardImage;
    this.addDirections = addDirections;
    this.retailerIcon = retailerIcon;
    this.skipButton = skipButton;
    this.topBreak = topBreak;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountLinkingSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container: the root stays detached and gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountLinkingSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. If attachToParent is true, parent must be
    // non-null for the addView that follows.
    View root = inflater.inflate(R.layout.fragment_account_linking_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountLinkingSuccessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run addCardImage, addDirections, retailerIcon, skipButton, topBreak. With
      // addDirections and topBreak both missing, the thrown message names addDirections.
      id = R.id.addCardImage;
      ImageView addCardImage = ViewBindings.findChildViewById(rootView, id);
      if (addCardImage == null) {
        break missingId;
      }

      id = R.id.addDirections;
      TextView addDirections = ViewBindings.findChildViewById(rootView, id);
      if (addDirections == null) {
        break missingId;
      }

      id = R.id.retailerIcon;
      ImageView retailerIcon = ViewBindings.findChildViewById(rootView, id);
      if (retailerIcon == null) {
        break missingId;
      }

      id = R.id.skipButton;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      id = R.id.topBreak;
      View topBreak = ViewBindings.findChildViewById(rootView, id);
      if (topBreak == null) {
        break missingId;
      }

      return new FragmentAccountLinkingSuccessBinding((ConstraintLayout) rootView, addCardImage,
          addDirections, retailerIcon, skipButton, topBreak);
    }
    // Builds the message from the resource name of the failed id rather than from its raw integer
    // value.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
