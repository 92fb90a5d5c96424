/*
 * Binds the home tab cards layout, whose root is a FrameLayout, to typed references for an
 * add-another image and label, a SwipeRefreshLayout, a ConstraintLayout, an empty-state image and
 * layout, and the RecyclerView for retailers. inflate builds the tree from home_tab_cards and
 * passes it to bind, which also accepts a root inflated elsewhere. Lookups run in a fixed order,
 * and the first absent id ends binding with a NullPointerException that names it. When binding
 * succeeds, all seven public fields are non-null.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class HomeTabCardsBinding implements ViewBinding {
  /**
   * No public field aliases the root here; it is reachable only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView addAnotherImageView;

  @NonNull
  public final TextView addAnotherTextView;

  @NonNull
  public final SwipeRefreshLayout cardListSwipeRefreshLayout;

  @NonNull
  public final ConstraintLayout cardsConstraintLayout;

  @NonNull
  public final ImageView emptyCardsImageView;

  @NonNull
  public final LinearLayout myListEmptyLayout;

  @NonNull
  public final RecyclerView retailerListView;

  private HomeTabCardsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView addAnotherImageView, @NonNull TextView addAnotherTextView,
      @NonNull SwipeRefreshLayout cardListSwipeRefreshLayout,
      @NonNull ConstraintLayout cardsConstraintLayout, @NonNull ImageView emptyCardsImageView,
      @NonNull LinearLayout myListEmptyLayout, @NonNull RecyclerView retailerListView) {
    this.rootView = rootView;
    this.addAnotherImageView = addAnotherImageView;
    this.addAnotherTextView = addAnotherTextView;
    this.cardListSwipeRefreshLayout = cardListSwipeRefreshLayout;
    this.cardsConstraintLayout = cardsConstraintLayout;
    this.emptyCardsImageView = emptyCardsImageView;
    this.myListEmptyLayout = myListEmptyLayout;
    this.retailerListView = retailerListView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeTabCardsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root unattached and without parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeTabCardsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so the root comes back detached and the parent only shapes its
    // layout parameters. Attaching is done below, and it requires a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.home_tab_cards, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeTabCardsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported below.
    int id;
    missingId: {
      id = R.id.addAnotherImageView;
      ImageView addAnotherImageView = ViewBindings.findChildViewById(rootView, id);
      if (addAnotherImageView == null) {
        break missingId;
      }

      id = R.id.addAnotherTextView;
      TextView addAnotherTextView = ViewBindings.findChildViewById(rootView, id);
      if (addAnotherTextView == null) {
        break missingId;
      }

      id = R.id.card_list_swipe_refresh_layout;
      // The lookup searches below the root at any depth, so the SwipeRefreshLayout and the
      // RecyclerView are found wherever they are nested. A view with the right id but the wrong
      // class throws ClassCastException at this assignment.
      SwipeRefreshLayout cardListSwipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardListSwipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.cards_constraint_layout;
      ConstraintLayout cardsConstraintLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardsConstraintLayout == null) {
        break missingId;
      }

      id = R.id.emptyCardsImageView;
      ImageView emptyCardsImageView = ViewBindings.findChildViewById(rootView, id);
      if (emptyCardsImageView == null) {
        break missingId;
      }

      id = R.id.my_list_empty_layout;
      LinearLayout myListEmptyLayout = ViewBindings.findChildViewById(rootView, id);
      if (myListEmptyLayout == null) {
        break missingId;
      }

      id = R.id.retailer_list_view;
      RecyclerView retailerListView = ViewBindings.findChildViewById(rootView, id);
      if (retailerListView == null) {
        break missingId;
      }

      // Casting here means a layout whose root is not a FrameLayout throws ClassCastException,
      // even after all seven lookups have succeeded.
      return new HomeTabCardsBinding((FrameLayout) rootView, addAnotherImageView, addAnotherTextView,
          cardListSwipeRefreshLayout, cardsConstraintLayout, emptyCardsImageView, myListEmptyLayout,
          retailerListView);
    }
    // id holds the last value assigned before the break. For example, if emptyCardsImageView is
    // missing, the lookups up to cards_constraint_layout succeed and the message names
    // emptyCardsImageView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
