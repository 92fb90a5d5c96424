/*
 * Binds consent_control_1_button_layout, a ConstraintLayout root with a single positiveButton and
 * an included navigation indicator. bind finds the included view by id and wraps it in its own
 * ConsentNavIndicatorLayoutBinding. Callers therefore reach the four dot image views through
 * consentNavIndicatorLayout rather than directly.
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

public final class ConsentControl1ButtonLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a nested binding rather than a View; its getRoot is the view found under
   * R.id.consentNavIndicatorLayout.
   */
  @NonNull
  public final ConsentNavIndicatorLayoutBinding consentNavIndicatorLayout;

  @NonNull
  public final Button positiveButton;

  private ConsentControl1ButtonLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConsentNavIndicatorLayoutBinding consentNavIndicatorLayout,
      @NonNull Button positiveButton) {
    this.rootView = rootView;
    this.consentNavIndicatorLayout = consentNavIndicatorLayout;
    this.positiveButton = positiveButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConsentControl1ButtonLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConsentControl1ButtonLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.consent_control_1_button_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConsentControl1ButtonLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.consentNavIndicatorLayout;
      // Found as a plain View because the nested bind call below does its own lookups and casts it
      // to ConstraintLayout.
      View consentNavIndicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (consentNavIndicatorLayout == null) {
        break missingId;
      }
      // If a dot image view is missing inside the include, the nested bind throws first. Its
      // message then names that dot id rather than consentNavIndicatorLayout, and positiveButton
      // is never looked up.
      ConsentNavIndicatorLayoutBinding binding_consentNavIndicatorLayout = ConsentNavIndicatorLayoutBinding.bind(consentNavIndicatorLayout);

      id = R.id.positiveButton;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      return new ConsentControl1ButtonLayoutBinding((ConstraintLayout) rootView,
          binding_consentNavIndicatorLayout, positiveButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
