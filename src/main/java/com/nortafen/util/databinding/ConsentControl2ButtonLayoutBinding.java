/*
 * Binds consent_control_2_button_layout, which holds a negativeButton and a positiveButton
 * together with the same included navigation indicator as the single-button binding. bind checks
 * the include first, then the two buttons, in a fixed order, and builds the binding only when all
 * three are present. The nested indicator binding is created during this pass, so its own checks
 * run before the buttons are looked up.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortafen.util.R;

public final class ConsentControl2ButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConsentNavIndicatorLayoutBinding consentNavIndicatorLayout;

  @NonNull
  public final Button negativeButton;

  @NonNull
  public final Button positiveButton;

  private ConsentControl2ButtonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConsentNavIndicatorLayoutBinding consentNavIndicatorLayout,
      @NonNull Button negativeButton, @NonNull Button positiveButton) {
    this.rootView = rootView;
    this.consentNavIndicatorLayout = consentNavIndicatorLayout;
    this.negativeButton = negativeButton;
    this.positiveButton = positiveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsentControl2ButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConsentControl2ButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater give the root layout params suited
    // to parent without adding it; adding is left to the check below.
    View root = inflater.inflate(R.layout.consent_control_2_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsentControl2ButtonLayoutBinding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order include, negativeButton, positiveButton. With only positiveButton
    // missing, the thrown message ends with the resource name for positiveButton; with both
    // buttons missing, it names negativeButton.
    missingId: {
      id = R.id.consentNavIndicatorLayout;
      View consentNavIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (consentNavIndicatorLayout == null) {
        break missingId;
      }
      // The included view must itself be a ConstraintLayout holding all four dot image views,
      // since the nested bind casts it and throws on any missing dot.
      ConsentNavIndicatorLayoutBinding binding_consentNavIndicatorLayout = ConsentNavIndicatorLayoutBinding.bind(consentNavIndicatorLayout);

      id = R.id.negativeButton;
      Button negativeButton = ViewBindings.findChildViewById(rootView, id);
      if (negativeButton == null) {
        break missingId;
      }

      id = R.id.positiveButton;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      return new ConsentControl2ButtonLayoutBinding((ConstraintLayout) rootView,
          binding_consentNavIndicatorLayout, negativeButton, positiveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
