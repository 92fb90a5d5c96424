/*
 * Binds the dialog_shopping_list_reorder_tutorial layout, a RelativeLayout holding a close
 * ImageButton and a TextView. Either inflate overload produces the root and hands it to bind. bind
 * looks both views up by id and throws a NullPointerException naming the first one missing,
 * otherwise storing them in final fields.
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

public final class DialogShoppingListReorderTutorialBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnCloseButton;

  @NonNull
  public final TextView textView;

  private DialogShoppingListReorderTutorialBinding(@NonNull RelativeLayout rootView,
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
  public static DialogShoppingListReorderTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and attachToParent false.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShoppingListReorderTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so bind gets the RelativeLayout itself; attaching by hand
    // afterwards requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_shopping_list_reorder_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShoppingListReorderTutorialBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // btn_close_button is searched before textView, and id is set before each search, so a missing
    // close button is the one reported even if textView is also absent.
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

      // Both views were found; the root must be a RelativeLayout for this cast.
      return new DialogShoppingListReorderTutorialBinding((RelativeLayout) rootView, btnCloseButton,
          textView);
    }
    // Example: if only textView is missing, the button lookup passes, the second breaks, and the
    // message ends with the resource name of textView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
