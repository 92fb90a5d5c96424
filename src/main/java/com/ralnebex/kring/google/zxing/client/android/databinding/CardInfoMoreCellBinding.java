/*
 * Gives typed access to the two text views of the card_info_more_cell layout, whose root must be a
 * LinearLayout. inflate creates the layout and calls bind. bind finds card_info_more_details and
 * then card_info_more_title under the root, and throws a NullPointerException naming the first one
 * that is absent.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class CardInfoMoreCellBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cardInfoMoreDetails;

  @NonNull
  public final TextView cardInfoMoreTitle;

  private CardInfoMoreCellBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cardInfoMoreDetails, @NonNull TextView cardInfoMoreTitle) {
    this.rootView = rootView;
    this.cardInfoMoreDetails = cardInfoMoreDetails;
    this.cardInfoMoreTitle = cardInfoMoreTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardInfoMoreCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. The root is inflated with parent only
   * for layout parameters and is then added as its last child.
   */
  @NonNull
  public static CardInfoMoreCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_info_more_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardInfoMoreCellBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_info_more_details;
      TextView cardInfoMoreDetails = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoMoreDetails == null) {
        break missingId;
      }

      id = R.id.card_info_more_title;
      TextView cardInfoMoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoMoreTitle == null) {
        break missingId;
      }

      // Reached only when both lookups returned a view; the root's cast to LinearLayout happens
      // here, after them.
      return new CardInfoMoreCellBinding((LinearLayout) rootView, cardInfoMoreDetails,
          cardInfoMoreTitle);
    }
    // If only the title were missing, id would hold R.id.card_info_more_title, set just before
    // that lookup, and that id's resource name would end the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
