/*
 * Binds the fragment_account_linking_credentials layout to seven typed child views under a
 * ConstraintLayout root: two buttons, two edit texts, a description text, an icon image and a
 * plain View. Either inflate overload produces the tree and hands it to bind. bind looks up the
 * ids one by one in a fixed order and returns only when all seven exist. The binding holds no
 * state beyond these final references, so it only reflects the inflated tree it came from.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class FragmentAccountLinkingCredentialsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button linkButton;

  @NonNull
  public final TextView linkingDescription;

  @NonNull
  public final EditText passwordEditText;

  @NonNull
  public final ImageView retailerIcon;

  @NonNull
  public final Button skipButton;

  /**
   * Typed as a plain View, so the layout may use any view class for this id without breaking the
   * binding.
   */
  @NonNull
  public final View topBreak;

  @NonNull
  public final EditText usernameEditText;

  private FragmentAccountLinkingCredentialsBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button linkButton, @NonNull TextView linkingDescription,
      @NonNull EditText passwordEditText, @NonNull ImageView retailerIcon,
      @NonNull Button skipButton, @NonNull View topBreak, @NonNull EditText usernameEditText) {
    this.rootView = rootView;
    this.linkButton = linkButton;
    this.linkingDescription = linkingDescription;
    this.passwordEditText = passwordEditText;
    this.retailerIcon = retailerIcon;
    this.skipButton = skipButton;
    this.topBreak = topBreak;
    this.usernameEditText = usernameEditText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAccountLinkingCredentialsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the root gets no container layout params and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountLinkingCredentialsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag passed to the inflater is always false. Attaching is done separately, so the result
    // can go to bind whether or not it joined parent.
    View root = inflater.inflate(R.layout.fragment_account_linking_credentials, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAccountLinkingCredentialsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The seven lookups run in this order. The first null leaves the block, so later ids are not
      // searched at all.
      id = R.id.linkButton;
      Button linkButton = ViewBindings.findChildViewById(rootView, id);
      if (linkButton == null) {
        break missingId;
      }

      id = R.id.linkingDescription;
      TextView linkingDescription = ViewBindings.findChildViewById(rootView, id);
      if (linkingDescription == null) {
        break missingId;
      }

      id = R.id.passwordEditText;
      EditText passwordEditText = ViewBindings.findChildViewById(rootView, id);
      if (passwordEditText == null) {
        break missingId;
      }

      id = R.id.retailerIcon;
      ImageView retailerIcon = ViewBindings.findChildViewById(rootView, id);
      if (retailerIcon == null) {
        break missingId;
      }

      id = R.id.skipButton;
      Button skipButton = ViewBindings.findChildViewById(rootView, id);
      if (skipButton == null) {
        break missingId;
      }

      // Because it is assigned to a plain View, this lookup fails only when no view carries the
      // id, never because of the view's class.
      id = R.id.topBreak;
      View topBreak = ViewBindings.findChildViewById(rootView, id);
      if (topBreak == null) {
        break missingId;
      }

      id = R.id.usernameEditText;
      EditText usernameEditText = ViewBindings.findChildViewById(rootView, id);
      if (usernameEditText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after all
      // lookups have succeeded.
      return new FragmentAccountLinkingCredentialsBinding((ConstraintLayout) rootView, linkButton,
          linkingDescription, passwordEditText, retailerIcon, skipButton, topBreak,
          usernameEditText);
    }
    // id still holds the failed lookup's id. For example, it is R.id.skipButton when the first
    // four views exist and the skip button does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
