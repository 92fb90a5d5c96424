/*
 * Wraps the activity_data_access_rationale layout, exposing its ConstraintLayout root and the
 * TextView dataAccessRationaleText. inflate builds the view tree and hands it to bind. bind checks
 * for the one required child before the private constructor runs, so a returned object never
 * carries a null field.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortafen.util.R;

public final class ActivityDataAccessRationaleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dataAccessRationaleText;

  private ActivityDataAccessRationaleBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dataAccessRationaleText) {
    this.rootView = rootView;
    this.dataAccessRationaleText = dataAccessRationaleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left detached and no parent layout params are
   * generated for it.
   */
  @NonNull
  public static ActivityDataAccessRationaleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDataAccessRationaleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_data_access_rationale, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDataAccessRationaleBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.dataAccessRationaleText;
      TextView dataAccessRationaleText = ViewBindings.findChildViewById(rootView, id);
      if (dataAccessRationaleText == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a ConstraintLayout; binding any other root view
      // fails here with a ClassCastException.
      return new ActivityDataAccessRationaleBinding((ConstraintLayout) rootView,
          dataAccessRationaleText);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message names
    // the missing view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
