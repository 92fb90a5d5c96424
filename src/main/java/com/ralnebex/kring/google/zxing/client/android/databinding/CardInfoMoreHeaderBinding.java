/*
 * Gives typed access to the single title view of the card_info_more_header layout, whose root must
 * be a LinearLayout. bind finds card_info_more_title below the root and either returns the binding
 * or throws a NullPointerException naming that id.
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

public final class CardInfoMoreHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cardInfoMoreTitle;

  private CardInfoMoreHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cardInfoMoreTitle) {
    this.rootView = rootView;
    this.cardInfoMoreTitle = cardInfoMoreTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and stays
   * unattached until the caller adds getRoot somewhere.
   */
  @NonNull
  public static CardInfoMoreHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardInfoMoreHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_info_more_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * With one lookup, card_info_more_title is the only id the error can name. The root is cast only
   * after that lookup succeeds, so a wrong root type shows up as a ClassCastException.
   */
  @NonNull
  public static CardInfoMoreHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.card_info_more_title;
      TextView cardInfoMoreTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoMoreTitle == null) {
        break missingId;
      }

      return new CardInfoMoreHeaderBinding((LinearLayout) rootView, cardInfoMoreTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
