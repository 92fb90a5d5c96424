/*
 * Binds the dialog_shopping_list_sharing_coach_marks layout, a RelativeLayout root holding an
 * ImageButton and a TextView, to typed final fields. Both inflate overloads build the view tree
 * and hand it to bind. bind looks up the two child ids in a fixed order and either returns a
 * binding holding all three views or throws, naming the first id it could not find.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class DialogShoppingListSharingCoachMarksBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnCloseButton;

  @NonNull
  public final TextView textView;

  private DialogShoppingListSharingCoachMarksBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnCloseButton, @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnCloseButton = btnCloseButton;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShoppingListSharingCoachMarksBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached to one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShoppingListSharingCoachMarksBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent without adding
    // the view. Attaching is done by hand on the next step, so a true attachToParent needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.dialog_shopping_list_sharing_coach_marks, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShoppingListSharingCoachMarksBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_close_button;
      ImageButton btnCloseButton = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseButton == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The cast needs the layout root to be a RelativeLayout; any other root class throws
      // ClassCastException here.
      return new DialogShoppingListSharingCoachMarksBinding((RelativeLayout) rootView,
          btnCloseButton, textView);
    }
    // Reached only through a break, when id holds the lookup that failed. For example, if the
    // button is found but the text view is not, id is R.id.textView and its resource name goes
    // into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
