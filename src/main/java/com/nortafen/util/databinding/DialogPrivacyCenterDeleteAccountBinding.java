/*
 * Binds dialog_privacy_center_delete_account, a ConstraintLayout root with an EditText
 * passwordEditText and a TextView subtitleTextView. bind looks up the password field first, then
 * the subtitle, and constructs the binding only when both exist. Both fields can therefore be used
 * without a null check.
 */
package com.nortafen.util.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.nortafen.util.R;

public final class DialogPrivacyCenterDeleteAccountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final TextView subtitleTextView;

  private DialogPrivacyCenterDeleteAccountBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText passwordEditText, @NonNull TextView subtitleTextView) {
    this.rootView = rootView;
    this.passwordEditText = passwordEditText;
    this.subtitleTextView = subtitleTextView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPrivacyCenterDeleteAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPrivacyCenterDeleteAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root take layout params suited to
    // parent. Attaching, if requested, happens only after inflation succeeds.
    View root = inflater.inflate(R.layout.dialog_privacy_center_delete_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPrivacyCenterDeleteAccountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The password field is checked before the subtitle, so if both are missing the thrown
      // message names passwordEditText.
      id = R.id.passwordEditText;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.subtitleTextView;
      TextView subtitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleTextView == null) {
        break missingId;
      }

      // The root passed to bind must be a ConstraintLayout, whether it came from inflate or from
      // an existing view tree.
      return new DialogPrivacyCenterDeleteAccountBinding((ConstraintLayout) rootView,
          passwordEditText, subtitleTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
