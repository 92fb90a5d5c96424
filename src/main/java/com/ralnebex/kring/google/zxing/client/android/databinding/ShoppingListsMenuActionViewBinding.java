/*
 * Binds the shopping_lists_menu_action_view layout, a FrameLayout root with one text view for a
 * badge. inflate builds the tree and passes it to bind, which looks up the badge by id, throws if
 * it is absent, then casts the root and calls the private constructor.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ShoppingListsMenuActionViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView badgeTextView;

  private ShoppingListsMenuActionViewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView badgeTextView) {
    this.rootView = rootView;
    this.badgeTextView = badgeTextView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShoppingListsMenuActionViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the returned root has no layout parameters derived from a parent and
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoppingListsMenuActionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shopping_lists_menu_action_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoppingListsMenuActionViewBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup, a break here always leaves id at badge_text_view, so that is the only
    // name the exception message can carry.
    missingId: {
      id = R.id.badge_text_view;
      TextView badgeTextView = ViewBindings.findChildViewById(rootView, id);
      if (badgeTextView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after the badge lookup
      // has succeeded.
      return new ShoppingListsMenuActionViewBinding((FrameLayout) rootView, badgeTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
