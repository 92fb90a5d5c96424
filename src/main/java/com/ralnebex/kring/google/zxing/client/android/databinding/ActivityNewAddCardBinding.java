/*
 * Binds the add-card layout: a CoordinatorLayout root with one required FragmentContainerView.
 * Either inflate overload loads the layout and calls bind. bind looks up the container and returns
 * the holder, or throws if it is absent.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ActivityNewAddCardBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FragmentContainerView addCardFragment;

  private ActivityNewAddCardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView addCardFragment) {
    this.rootView = rootView;
    // Stored once and never reassigned; the reference lives as long as this binding.
    this.addCardFragment = addCardFragment;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNewAddCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNewAddCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument makes inflate return the layout root. Attaching is then done by addView,
    // and it needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_new_add_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNewAddCardBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported in the exception.
    int id;
    missingId: {
      id = R.id.addCardFragment;
      // The cast to FragmentContainerView is unchecked, so a view of another type with this ID
      // fails with ClassCastException.
      FragmentContainerView addCardFragment = ViewBindings.findChildViewById(rootView, id);
      if (addCardFragment == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout for this cast to succeed.
      return new ActivityNewAddCardBinding((CoordinatorLayout) rootView, addCardFragment);
    }
    // The resource name of addCardFragment ends up in the exception message, which makes a layout
    // mismatch easy to trace.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
