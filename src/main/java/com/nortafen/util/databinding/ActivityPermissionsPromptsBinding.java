/*
 * Binds the activity_permissions_prompts layout: a ConstraintLayout root holding one
 * FragmentContainerView, permissionsPromptsFragment. Callers either inflate a fresh tree or pass
 * an existing root to bind, and both paths end in the same lookup. getRoot returns the root that
 * was passed in or inflated.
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

public final class ActivityPermissionsPromptsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView permissionsPromptsFragment;

  private ActivityPermissionsPromptsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView permissionsPromptsFragment) {
    this.rootView = rootView;
    this.permissionsPromptsFragment = permissionsPromptsFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPermissionsPromptsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPermissionsPromptsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here. With attachToParent true the root is added by addView
    // just after; otherwise the caller must add it.
    View root = inflater.inflate(R.layout.activity_permissions_prompts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPermissionsPromptsBinding bind(@NonNull View rootView) {
    int id;
    // If permissionsPromptsFragment is missing, control breaks out to the error path below. That
    // path throws a NullPointerException whose message ends with the resource name of
    // R.id.permissionsPromptsFragment.
    missingId: {
      id = R.id.permissionsPromptsFragment;
      FragmentContainerView permissionsPromptsFragment = ViewBindings.findChildViewById(rootView, id);
      if (permissionsPromptsFragment == null) {
        break missingId;
      }

      return new ActivityPermissionsPromptsBinding((ConstraintLayout) rootView,
          permissionsPromptsFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
