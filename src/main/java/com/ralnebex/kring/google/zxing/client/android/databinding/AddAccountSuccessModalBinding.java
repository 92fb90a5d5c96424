/*
 * Binds the add-account success modal layout, whose ConstraintLayout root is itself exposed as a
 * field, alongside one required TextView. inflate loads the layout and calls bind. bind takes the
 * root as the modal layout, looks up the text view, and builds the holder or throws if the text
 * view is absent.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class AddAccountSuccessModalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Refers to the same object as rootView, so getRoot() and this field return one view.
   */
  @NonNull
  public final ConstraintLayout addSuccessModalLayout;

  @NonNull
  public final TextView successModalText;

  private AddAccountSuccessModalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout addSuccessModalLayout, @NonNull TextView successModalText) {
    this.rootView = rootView;
    this.addSuccessModalLayout = addSuccessModalLayout;
    this.successModalText = successModalText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddAccountSuccessModalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddAccountSuccessModalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root, which bind casts and stores.
    // Attaching is done by addView on a non-null parent.
    View root = inflater.inflate(R.layout.add_account_success_modal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddAccountSuccessModalBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported in the exception.
    int id;
    missingId: {
      // The root is cast directly instead of looked up, so this view can never be reported
      // missing. A non-ConstraintLayout root throws ClassCastException here before any lookup.
      ConstraintLayout addSuccessModalLayout = (ConstraintLayout) rootView;

      // id is assigned only before this lookup, whose break is the only one, so id is always set
      // when the throw below runs.
      id = R.id.successModalText;
      TextView successModalText = ViewBindings.findChildViewById(rootView, id);
      if (successModalText == null) {
        break missingId;
      }

      // rootView and addSuccessModalLayout are passed as the same view, once for each field.
      return new AddAccountSuccessModalBinding((ConstraintLayout) rootView, addSuccessModalLayout,
          successModalText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The exception message carries the resource name of the absent ID, which here is always
    // successModalText.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
