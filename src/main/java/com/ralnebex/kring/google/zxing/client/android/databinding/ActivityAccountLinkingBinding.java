/*
 * Gives typed access to the account linking layout: a fragment container and a layout holding a
 * progress bar, under a ConstraintLayout root. inflate builds the tree and calls bind. bind finds
 * both children by ID and hands them to the private constructor, or throws a NullPointerException
 * naming the missing ID.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * View binding for the account linking activity layout.
 */
public final class ActivityAccountLinkingBinding implements ViewBinding {
  /**
   * The root view, same as {@link #getRoot()}.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The container for the account linking fragment.
   */
  @NonNull
  public final FragmentContainerView accountLinkingFragment;

  /**
   * The layout that contains the working progress bar.
   */
  @NonNull
  public final ConstraintLayout workingProgressBarLayout;

  /**
   * Private, so bind is the only way in and both children are known to exist; the arguments are
   * stored unchanged.
   */
  private ActivityAccountLinkingBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView accountLinkingFragment,
      @NonNull ConstraintLayout workingProgressBarLayout) {
    this.rootView = rootView;
    this.accountLinkingFragment = accountLinkingFragment;
    this.workingProgressBarLayout = workingProgressBarLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountLinkingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only guides layout params; attachment is a separate addView when attachToParent is
   * true, which needs a non-null parent.
   */
  @NonNull
  public static ActivityAccountLinkingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_account_linking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountLinkingBinding bind(@NonNull View rootView) {
    // Keeps the ID of the current lookup so the error after a break can name it.
    int id;
    // accountLinkingFragment is checked first, so if both views are missing the message names its
    // ID.
    missingId: {
      id = R.id.accountLinkingFragment;
      FragmentContainerView accountLinkingFragment = ViewBindings.findChildViewById(rootView, id);
      if (accountLinkingFragment == null) {
        break missingId;
      }

      id = R.id.workingProgressBarLayout;
      ConstraintLayout workingProgressBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (workingProgressBarLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws ClassCastException.
      return new ActivityAccountLinkingBinding((ConstraintLayout) rootView,
          accountLinkingFragment, workingProgressBarLayout);
    }
    // Only reached by a break; turns the integer ID into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
