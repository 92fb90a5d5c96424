/*
 * Binds the error_layout layout, whose ConstraintLayout root also serves as the error modal
 * container, together with its error text view. bind takes the root as errorModalLayout without
 * any lookup, then searches for errorModalText and throws if it is absent.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ErrorLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds the same object that getRoot returns, since bind assigns it from rootView.
   */
  @NonNull
  public final ConstraintLayout errorModalLayout;

  @NonNull
  public final TextView errorModalText;

  private ErrorLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout errorModalLayout, @NonNull TextView errorModalText) {
    this.rootView = rootView;
    this.errorModalLayout = errorModalLayout;
    this.errorModalText = errorModalText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ErrorLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ErrorLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.error_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ErrorLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // No id lookup for the container: the root itself is used, so this step fails only with
      // ClassCastException when the root is not a ConstraintLayout.
      ConstraintLayout errorModalLayout = (ConstraintLayout) rootView;

      id = R.id.errorModalText;
      TextView errorModalText = ViewBindings.findChildViewById(rootView, id);
      if (errorModalText == null) {
        break missingId;
      }

      return new ErrorLayoutBinding((ConstraintLayout) rootView, errorModalLayout, errorModalText);
    }
    // Only the errorModalText lookup can break out, so id is always R.id.errorModalText here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
