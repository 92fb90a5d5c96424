/*
 * Binds the layout_no_location_reminders layout, a ConstraintLayout holding a separator view and a
 * message text view, to typed fields. inflate creates the tree and passes it to bind. bind finds
 * linebreak and then noRemindersText by id, reuses the root as the layout field, and returns the
 * holder. The first child that is missing aborts binding with a NullPointerException naming its
 * id.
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

public final class LayoutNoLocationRemindersBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so any view class carrying the linebreak id satisfies bind.
   */
  @NonNull
  public final View linebreak;

  @NonNull
  public final ConstraintLayout noLocationRemindersLayout;

  @NonNull
  public final TextView noRemindersText;

  private LayoutNoLocationRemindersBinding(@NonNull ConstraintLayout rootView,
      @NonNull View linebreak, @NonNull ConstraintLayout noLocationRemindersLayout,
      @NonNull TextView noRemindersText) {
    this.rootView = rootView;
    this.linebreak = linebreak;
    this.noLocationRemindersLayout = noLocationRemindersLayout;
    this.noRemindersText = noRemindersText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNoLocationRemindersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNoLocationRemindersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses parent only to build layout params. The optional attach happens separately, and a null
    // parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.layout_no_location_reminders, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNoLocationRemindersBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.linebreak;
      View linebreak = ViewBindings.findChildViewById(rootView, id);
      if (linebreak == null) {
        break missingId;
      }

      // Cast rather than looked up, because the root is itself the layout with this id. A
      // non-ConstraintLayout root throws ClassCastException here.
      ConstraintLayout noLocationRemindersLayout = (ConstraintLayout) rootView;

      id = R.id.noRemindersText;
      TextView noRemindersText = ViewBindings.findChildViewById(rootView, id);
      if (noRemindersText == null) {
        break missingId;
      }

      return new LayoutNoLocationRemindersBinding((ConstraintLayout) rootView, linebreak,
          noLocationRemindersLayout, noRemindersText);
    }
    // id still holds the failing lookup's id at this point. If linebreak is missing,
    // noRemindersText is never searched for and the message names linebreak.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
