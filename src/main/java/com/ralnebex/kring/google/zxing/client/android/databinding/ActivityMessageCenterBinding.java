/*
 * Wraps the message center layout, whose CoordinatorLayout root holds one required
 * FragmentContainerView. inflate loads the layout and hands its root to bind. bind checks that the
 * container exists and builds the immutable holder, or throws naming the absent ID.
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

public final class ActivityMessageCenterBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FragmentContainerView messageCenterFragment;

  private ActivityMessageCenterBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FragmentContainerView messageCenterFragment) {
    this.rootView = rootView;
    // Only a fragment container is stored. Whatever fragment it hosts is set up elsewhere, not by
    // this binding.
    this.messageCenterFragment = messageCenterFragment;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageCenterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the layout root, not the parent, is returned for bind to use.
    View root = inflater.inflate(R.layout.activity_message_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageCenterBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported in the exception.
    int id;
    missingId: {
      id = R.id.message_center_fragment;
      // Null when the container is absent under rootView, which sends control to the throw below.
      FragmentContainerView messageCenterFragment = ViewBindings.findChildViewById(rootView, id);
      if (messageCenterFragment == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a CoordinatorLayout.
      return new ActivityMessageCenterBinding((CoordinatorLayout) rootView, messageCenterFragment);
    }
    // Reached only through the break, so id always holds R.id.message_center_fragment here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
