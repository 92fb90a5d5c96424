/*
 * Binds the reminder frequency item layout, whose root is a ConstraintLayout, to its single
 * RadioButton. Callers either inflate item_reminder_frequency or pass an existing root to bind,
 * which throws a NullPointerException naming the id if the button is absent.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ItemReminderFrequencyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RadioButton radioButton;

  private ItemReminderFrequencyBinding(@NonNull ConstraintLayout rootView,
      @NonNull RadioButton radioButton) {
    this.rootView = rootView;
    this.radioButton = radioButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReminderFrequencyBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root is detached and gets no parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReminderFrequencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater; a true attachToParent requires a non-null parent
    // for addView.
    View root = inflater.inflate(R.layout.item_reminder_frequency, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReminderFrequencyBinding bind(@NonNull View rootView) {
    // id is assigned only in the failure branch. Java's definite-assignment rule accepts this
    // because the sole break follows that assignment.
    int id;
    missingId: {
      RadioButton radioButton = ViewBindings.findChildViewById(rootView, R.id.radioButton);
      if (radioButton == null) {
        id = R.id.radioButton;
        break missingId;
      }
      // A root that is not a ConstraintLayout throws ClassCastException here, not the missing-view
      // error.
      return new ItemReminderFrequencyBinding((ConstraintLayout) rootView, radioButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
