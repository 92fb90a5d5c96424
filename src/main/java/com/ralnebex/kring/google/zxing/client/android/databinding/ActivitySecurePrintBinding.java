/*
 * Binds the secure print layout, a RelativeLayout root with nine required children: containers,
 * text views, an image and a FrameLayout. inflate loads the layout and passes the root to bind.
 * bind resolves the children one by one in declaration order and builds the immutable holder. At
 * the first absent view it stops and throws with that view's resource name, so later views are
 * never looked up.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ActivitySecurePrintBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * couponContainer, errorContainer and loadingContainer are all typed LinearLayout, so the
   * compiler cannot catch a mix-up between them; go by the field name.
   */
  @NonNull
  public final LinearLayout couponContainer;

  @NonNull
  public final ImageView couponImage;

  @NonNull
  public final TextView description;

  @NonNull
  public final LinearLayout errorContainer;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final TextView instructions;

  @NonNull
  public final LinearLayout loadingContainer;

  /**
   * The field is called name; it holds a TextView found by R.id.name, not a string.
   */
  @NonNull
  public final TextView name;

  /**
   * Typed FrameLayout, so callers can add child views to it directly.
   */
  @NonNull
  public final FrameLayout printersContainer;

  /**
   * Private, with parameters in the same order bind finds the views, so every argument is a
   * checked non-null reference.
   */
  private ActivitySecurePrintBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout couponContainer, @NonNull ImageView couponImage,
      @NonNull TextView description, @NonNull LinearLayout errorContainer,
      @NonNull TextView errorMessage, @NonNull TextView instructions,
      @NonNull LinearLayout loadingContainer, @NonNull TextView name,
      @NonNull FrameLayout printersContainer) {
    this.rootView = rootView;
    this.couponContainer = couponContainer;
    this.couponImage = couponImage;
    this.description = description;
    this.errorContainer = errorContainer;
    this.errorMessage = errorMessage;
    this.instructions = instructions;
    this.loadingContainer = loadingContainer;
    this.name = name;
    this.printersContainer = printersContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySecurePrintBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySecurePrintBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the return is the layout root. A true attachToParent then adds
    // it to a parent that must be non-null.
    View root = inflater.inflate(R.layout.activity_secure_print, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySecurePrintBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported in the exception.
    int id;
    // Lookups run in a fixed order, and any null breaks out with id set to that view's ID. For
    // example, if error_message is absent, coupon_container through error_container succeed and
    // the exception names error_message. instructions, loading_container, name and
    // printers_container are then not looked up.
    missingId: {
      id = R.id.coupon_container;
      LinearLayout couponContainer = ViewBindings.findChildViewById(rootView, id);
      if (couponContainer == null) {
        break missingId;
      }

      id = R.id.coupon_image;
      // A view of a type other than ImageView under this ID makes the unchecked cast throw
      // ClassCastException.
      ImageView couponImage = ViewBindings.findChildViewById(rootView, id);
      if (couponImage == null) {
        break missingId;
      }

      id = R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.error_container;
      LinearLayout errorContainer = ViewBindings.findChildViewById(rootView, id);
      if (errorContainer == null) {
        break missingId;
      }

      id = R.id.error_message;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.instructions;
      TextView instructions = ViewBindings.findChildViewById(rootView, id);
      if (instructions == null) {
        break missingId;
      }

      id = R.id.loading_container;
      LinearLayout loadingContainer = ViewBindings.findChildViewById(rootView, id);
      if (loadingContainer == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.printers_container;
      // Last lookup; reaching the return means all nine views were found.
      FrameLayout printersContainer = ViewBindings.findChildViewById(rootView, id);
      if (printersContainer == null) {
        break missingId;
      }

      // Throws ClassCastException unless the layout's root is a RelativeLayout.
      return new ActivitySecurePrintBinding((RelativeLayout) rootView, couponContainer, couponImage,
          description, errorContainer, errorMessage, instructions, loadingContainer, name,
          printersContainer);
    }
    // id still holds the ID of the lookup that failed, which getResourceName turns into a readable
    // name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
