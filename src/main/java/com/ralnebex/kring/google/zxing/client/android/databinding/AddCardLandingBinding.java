/*
 * Binds the add-card landing layout, a LinearLayout root with two buttons and a subheader
 * TextView, to typed fields. inflate builds the tree and passes it to bind. bind finds each child
 * by id in a fixed order and throws on the first one missing, so a binding it returns has no null
 * fields.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

@SuppressWarnings("all")
public final class AddCardLandingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddAnotherCard;

  @NonNull
  public final Button btnAllDone;

  @NonNull
  public final TextView subheaderTextView;

  /**
   * Only bind can reach this constructor, and bind checks every argument first.
   */
  private AddCardLandingBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddAnotherCard,
      @NonNull Button btnAllDone, @NonNull TextView subheaderTextView) {
    this.rootView = rootView;
    this.btnAddAnotherCard = btnAddAnotherCard;
    this.btnAllDone = btnAllDone;
    this.subheaderTextView = subheaderTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddCardLandingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so the inflater returns the layout's own root and parent only
   * supplies layout params. A true flag then needs a non-null parent, because addView is called on
   * it.
   */
  @NonNull
  public static AddCardLandingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_card_landing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddCardLandingBinding bind(@NonNull View rootView) {
    int id;
    // The id assigned just before each break is the one the exception reports.
    missingId: {
      id = R.id.btn_add_another_card;
      Button btnAddAnotherCard = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAnotherCard == null) {
        break missingId;
      }

      id = R.id.btn_all_done;
      Button btnAllDone = ViewBindings.findChildViewById(rootView, id);
      if (btnAllDone == null) {
        break missingId;
      }

      id = R.id.subheader_text_view;
      TextView subheaderTextView = ViewBindings.findChildViewById(rootView, id);
      if (subheaderTextView == null) {
        break missingId;
      }

      // The unchecked cast throws ClassCastException if the root is not a LinearLayout, and this
      // happens only after all three children have been found.
      return new AddCardLandingBinding((LinearLayout) rootView, btnAddAnotherCard, btnAllDone,
          subheaderTextView);
    }
    // Converts the int id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
