/*
 * Exposes the views of the dialog_location_reminders_error layout: a title and body text plus
 * positive and negative buttons inside a ConstraintLayout. Callers either inflate the layout
 * through one of the inflate overloads or pass an existing root to bind, and both routes end in
 * bind. bind looks the four views up by id and throws a NullPointerException naming the first
 * absent one. Otherwise it returns an instance whose final fields hold them.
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

public final class DialogLocationRemindersErrorBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView errorBodyText;

  @NonNull
  public final Button errorNegativeButton;

  @NonNull
  public final Button errorPositiveButton;

  @NonNull
  public final TextView errorTitleText;

  private DialogLocationRemindersErrorBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView errorBodyText, @NonNull Button errorNegativeButton,
      @NonNull Button errorPositiveButton, @NonNull TextView errorTitleText) {
    this.rootView = rootView;
    this.errorBodyText = errorBodyText;
    this.errorNegativeButton = errorNegativeButton;
    this.errorPositiveButton = errorPositiveButton;
    this.errorTitleText = errorTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocationRemindersErrorBinding inflate(@NonNull LayoutInflater inflater) {
    // Form with no container: no layout params from a parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationRemindersErrorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so bind receives the dialog root rather than parent; attaching by hand
    // afterwards requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_location_reminders_error, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationRemindersErrorBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run body, negative, positive, title, so when several views are missing the error
    // names the earliest in that order.
    missingId: {
      id = R.id.errorBodyText;
      TextView errorBodyText = ViewBindings.findChildViewById(rootView, id);
      if (errorBodyText == null) {
        break missingId;
      }

      id = R.id.errorNegativeButton;
      // The negative button is looked up before the positive one, so a layout missing both reports
      // errorNegativeButton.
      Button errorNegativeButton = ViewBindings.findChildViewById(rootView, id);
      if (errorNegativeButton == null) {
        break missingId;
      }

      id = R.id.errorPositiveButton;
      Button errorPositiveButton = ViewBindings.findChildViewById(rootView, id);
      if (errorPositiveButton == null) {
        break missingId;
      }

      id = R.id.errorTitleText;
      TextView errorTitleText = ViewBindings.findChildViewById(rootView, id);
      if (errorTitleText == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root must be a ConstraintLayout for the
      // cast.
      return new DialogLocationRemindersErrorBinding((ConstraintLayout) rootView, errorBodyText,
          errorNegativeButton, errorPositiveButton, errorTitleText);
    }
    // id still holds the identifier of the failed lookup, and getResourceName expands it to its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
