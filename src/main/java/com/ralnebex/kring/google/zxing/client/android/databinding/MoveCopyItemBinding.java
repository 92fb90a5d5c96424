/*
 * Binds the move_copy_item layout, a LinearLayout row with a check box and a text view, to typed
 * fields. The inflate overloads build the row and delegate to bind. bind looks up the check box
 * first and then the text view, and returns the holder once both are found. The first missing one
 * ends binding with a NullPointerException naming its id.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class MoveCopyItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckBox cbMoveCopyItemCb;

  @NonNull
  public final TextView tvMoveCopyItem;

  private MoveCopyItemBinding(@NonNull LinearLayout rootView,
      @NonNull CheckBox cbMoveCopyItemCb, @NonNull TextView tvMoveCopyItem) {
    this.rootView = rootView;
    this.cbMoveCopyItemCb = cbMoveCopyItemCb;
    this.tvMoveCopyItem = tvMoveCopyItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoveCopyItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoveCopyItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView call below. A null parent combined with attachToParent true
    // throws there.
    View root = inflater.inflate(R.layout.move_copy_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoveCopyItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.cbMoveCopyItemCb;
      CheckBox cbMoveCopyItemCb = ViewBindings.findChildViewById(rootView, id);
      if (cbMoveCopyItemCb == null) {
        break missingId;
      }

      // Runs only after the check box was found. If both views are missing, the message names
      // cbMoveCopyItemCb alone.
      id = R.id.tvMoveCopyItem;
      TextView tvMoveCopyItem = ViewBindings.findChildViewById(rootView, id);
      if (tvMoveCopyItem == null) {
        break missingId;
      }

      // The root is cast after both lookups succeed, so a wrong root type surfaces here as
      // ClassCastException.
      return new MoveCopyItemBinding((LinearLayout) rootView, cbMoveCopyItemCb, tvMoveCopyItem);
    }
    // id holds whichever lookup failed, and getResourceName turns it into a readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
