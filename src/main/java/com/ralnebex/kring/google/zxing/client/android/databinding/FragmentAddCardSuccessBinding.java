/*
 * Binds the fragment_add_card_success layout to four child views under a ConstraintLayout root: an
 * icon, a Button, an AppCompatButton and a plain View. The inflate overloads create the tree and
 * call bind. bind resolves each id in a fixed order and throws for the first one it cannot find,
 * so a returned binding has every field set.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class FragmentAddCardSuccessBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView retailerIcon;

  @NonNull
  public final Button seeStoresButton;

  @NonNull
  public final AppCompatButton shoppingListButton;

  @NonNull
  public final View topBreak;

  private FragmentAddCardSuccessBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView retailerIcon, @NonNull Button seeStoresButton,
      @NonNull AppCompatButton shoppingListButton, @NonNull View topBreak) {
    this.rootView = rootView;
    this.retailerIcon = retailerIcon;
    this.seeStoresButton = seeStoresButton;
    this.shoppingListButton = shoppingListButton;
    this.topBreak = topBreak;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddCardSuccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddCardSuccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then attaches by hand when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_add_card_success, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddCardSuccessBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.retailerIcon;
      ImageView retailerIcon = ViewBindings.findChildViewById(rootView, id);
      if (retailerIcon == null) {
        break missingId;
      }

      id = R.id.seeStoresButton;
      Button seeStoresButton = ViewBindings.findChildViewById(rootView, id);
      if (seeStoresButton == null) {
        break missingId;
      }

      id = R.id.shoppingListButton;
      // Assigning to AppCompatButton casts the found view, so a view of another class with this id
      // fails with ClassCastException rather than the missing-view error.
      AppCompatButton shoppingListButton = ViewBindings.findChildViewById(rootView, id);
      if (shoppingListButton == null) {
        break missingId;
      }

      id = R.id.topBreak;
      View topBreak = ViewBindings.findChildViewById(rootView, id);
      if (topBreak == null) {
        break missingId;
      }

      // Reached only when all four lookups returned views; the root cast requires a
      // ConstraintLayout.
      return new FragmentAddCardSuccessBinding((ConstraintLayout) rootView, retailerIcon,
          seeStoresButton, shoppingListButton, topBreak);
    }
    // id names the first failed lookup, for example R.id.seeStoresButton when the icon exists but
    // that button does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
