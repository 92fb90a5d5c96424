/*
 * Inflates or wraps the activity_consent_flow layout and exposes its ConstraintLayout root and the
 * FragmentContainerView consentFragment as final fields. Both inflate overloads lead into bind.
 * bind does the single id lookup and throws if the view is absent, and the private constructor is
 * reached only after that check, so every instance holds non-null references.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortafen.util.R;

public final class ActivityConsentFlowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView consentFragment;

  private ActivityConsentFlowBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView consentFragment) {
    this.rootView = rootView;
    this.consentFragment = consentFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConsentFlowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConsentFlowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root. Attaching is
    // done separately below, so the same bind path runs whether or not the root is attached.
    View root = inflater.inflate(R.layout.activity_consent_flow, parent, false);
    // Passing true with a null parent fails at parent.addView, so callers that attach must supply
    // a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConsentFlowBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup jump to the shared error path while id still holds
    // the id that was not found.
    missingId: {
      id = R.id.consentFragment;
      FragmentContainerView consentFragment = ViewBindings.findChildViewById(rootView, id);
      if (consentFragment == null) {
        break missingId;
      }

      return new ActivityConsentFlowBinding((ConstraintLayout) rootView, consentFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
