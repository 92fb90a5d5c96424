/*
 * Binds one row of the privacy resources list. inflate builds the row from its layout, and bind
 * checks for the title TextView before returning an object that exposes the row's root and its
 * title. The root ConstraintLayout is exposed twice, as getRoot and as privacyResourcesItemLayout,
 * since bind takes the item layout to be the root view itself.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortafen.util.R;

public final class ItemPrivacyResourcesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; changes made through either reference affect the one view.
   */
  @NonNull
  public final ConstraintLayout privacyResourcesItemLayout;

  @NonNull
  public final TextView privacyResourcesItemTitle;

  private ItemPrivacyResourcesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout privacyResourcesItemLayout,
      @NonNull TextView privacyResourcesItemTitle) {
    this.rootView = rootView;
    this.privacyResourcesItemLayout = privacyResourcesItemLayout;
    this.privacyResourcesItemTitle = privacyResourcesItemTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPrivacyResourcesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPrivacyResourcesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A RecyclerView adds row views itself, so pass false there; attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.item_privacy_resources, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPrivacyResourcesBinding bind(@NonNull View rootView) {
    // The root view doubles as the item layout; a missing child breaks out to the error below.
    ConstraintLayout privacyResourcesItemLayout = (ConstraintLayout) rootView;

    // The cast above runs before any lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException before the title is sought.
    int id;
    missingId: {
      id = R.id.privacyResourcesItemTitle;
      TextView privacyResourcesItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyResourcesItemTitle == null) {
        break missingId;
      }

      return new ItemPrivacyResourcesBinding((ConstraintLayout) rootView,
          privacyResourcesItemLayout, privacyResourcesItemTitle);
    }
    // With only one lookup, a failure here always names the title id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
