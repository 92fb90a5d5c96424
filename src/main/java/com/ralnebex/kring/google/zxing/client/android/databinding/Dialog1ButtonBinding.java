/*
 * Holds the title, body and single positive button of the dialog_1_button layout under a
 * ConstraintLayout root. Inflation through either overload feeds the root to bind. bind resolves
 * the three views by their camel-case ids and throws a NullPointerException naming the first
 * absent one.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class Dialog1ButtonBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView bodyTextView;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final TextView titleTextView;

  private Dialog1ButtonBinding(@NonNull ConstraintLayout rootView, @NonNull TextView bodyTextView,
      @NonNull Button positiveButton, @NonNull TextView titleTextView) {
    this.rootView = rootView;
    this.bodyTextView = bodyTextView;
    this.positiveButton = positiveButton;
    this.titleTextView = titleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Dialog1ButtonBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Dialog1ButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the returned View is the ConstraintLayout root; when attachToParent is
    // true it is added to parent, which must be non-null.
    View root = inflater.inflate(R.layout.dialog_1_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Dialog1ButtonBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Order is body, positive button, title, and id always names the lookup in progress, so a
    // break identifies the first missing view.
    missingId: {
      id = R.id.bodyTextView;
      TextView bodyTextView = ViewBindings.findChildViewById(rootView, id);
      if (bodyTextView == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      id = R.id.titleTextView;
      TextView titleTextView = ViewBindings.findChildViewById(rootView, id);
      if (titleTextView == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout and runs only after all three
      // views were found.
      return new Dialog1ButtonBinding((ConstraintLayout) rootView, bodyTextView, positiveButton,
          titleTextView);
    }
    // Example: if titleTextView is missing, the first two lookups pass, the third breaks, and the
    // message names titleTextView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
