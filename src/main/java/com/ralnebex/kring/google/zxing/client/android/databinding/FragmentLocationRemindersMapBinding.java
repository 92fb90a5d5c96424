/*
 * Binds the fragment_location_reminders_map layout, a ConstraintLayout root with one search
 * button, to typed fields. Both inflate overloads finish in bind, which looks up the button and
 * either returns the binding or throws a NullPointerException carrying the button id's resource
 * name.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class FragmentLocationRemindersMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button searchButton;

  private FragmentLocationRemindersMapBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button searchButton) {
    this.rootView = rootView;
    this.searchButton = searchButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocationRemindersMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocationRemindersMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent gives layout params only. Attaching happens on the next step and only when asked,
    // which then needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_location_reminders_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocationRemindersMapBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.searchButton;
      // Fails here only if no view with this id sits under rootView; a view with this id that is
      // not a Button throws ClassCastException instead.
      Button searchButton = ViewBindings.findChildViewById(rootView, id);
      if (searchButton == null) {
        break missingId;
      }

      return new FragmentLocationRemindersMapBinding((ConstraintLayout) rootView, searchButton);
    }
    // With a single lookup, id is always R.id.searchButton at this point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
