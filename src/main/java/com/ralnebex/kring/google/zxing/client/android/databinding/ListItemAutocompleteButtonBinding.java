/*
 * Wraps the list_item_autocomplete_button layout, whose root is a Button and which has no child
 * fields. The inflate overloads create the tree, and bind just checks the root and casts it.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class ListItemAutocompleteButtonBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  private ListItemAutocompleteButtonBinding(@NonNull Button rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemAutocompleteButtonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemAutocompleteButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The attach flag is applied by addView below, so a null parent with attachToParent true
    // throws there.
    View root = inflater.inflate(R.layout.list_item_autocomplete_button, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemAutocompleteButtonBinding bind(@NonNull View rootView) {
    // Fails at once with the argument's name, because no child lookup exists that would otherwise
    // report a problem. A root that is not a Button throws ClassCastException at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ListItemAutocompleteButtonBinding((Button) rootView);
  }
}
