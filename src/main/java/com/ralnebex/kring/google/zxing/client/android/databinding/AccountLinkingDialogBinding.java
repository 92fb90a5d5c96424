/*
 * Ties the account_linking_dialog layout to typed, final references for its nine required child
 * views and its ConstraintLayout root. Either inflate overload inflates the layout and hands the
 * root to bind. bind looks the children up in a fixed order and passes them to the private
 * constructor only when every one is found. The first ID that cannot be found stops the lookup and
 * is reported by resource name in a NullPointerException, so a binding never holds a null view.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class AccountLinkingDialogBinding implements ViewBinding {
  /**
   * Root passed to bind, kept private and returned by getRoot to meet the ViewBinding contract.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar activityIndicator;

  @NonNull
  public final TextView errorMessage;

  @NonNull
  public final EditText password;

  @NonNull
  public final TextView passwordLabel;

  @NonNull
  public final ConstraintLayout retailerHeader;

  @NonNull
  public final ImageView retailerImage;

  @NonNull
  public final TextView retailerName;

  @NonNull
  public final EditText userName;

  @NonNull
  public final TextView userNameLabel;

  /**
   * Private so that bind is the only caller, and bind has already checked each argument for null.
   */
  private AccountLinkingDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar activityIndicator, @NonNull TextView errorMessage,
      @NonNull EditText password, @NonNull TextView passwordLabel,
      @NonNull ConstraintLayout retailerHeader, @NonNull ImageView retailerImage,
      @NonNull TextView retailerName, @NonNull EditText userName, @NonNull TextView userNameLabel) {
    this.rootView = rootView;
    this.activityIndicator = activityIndicator;
    this.errorMessage = errorMessage;
    this.password = password;
    this.passwordLabel = passwordLabel;
    this.retailerHeader = retailerHeader;
    this.retailerImage = retailerImage;
    this.retailerName = retailerName;
    this.userName = userName;
    this.userNameLabel = userNameLabel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AccountLinkingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is attached
    // nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AccountLinkingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets a non-null parent supply layout params while leaving attachment to the
    // explicit addView below. With attachToParent true, parent must be non-null, or parent.addView
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.account_linking_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind works the same whether or not the root was just attached, since it only searches
    // beneath the given view.
    return bind(root);
  }

  @NonNull
  public static AccountLinkingDialogBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be named in the exception.
    int id;
    // Every failed lookup breaks out of this block, while the all-found path returns from inside
    // it. Reaching the lines after the block therefore means id holds the ID that failed.
    missingId: {
      id = R.id.activityIndicator;
      // If this first lookup fails, id is still R.id.activityIndicator and becomes the name in the
      // message; the eight later views are never looked up.
      ProgressBar activityIndicator = ViewBindings.findChildViewById(rootView, id);
      if (activityIndicator == null) {
        break missingId;
      }

      id = R.id.errorMessage;
      TextView errorMessage = ViewBindings.findChildViewById(rootView, id);
      if (errorMessage == null) {
        break missingId;
      }

      id = R.id.password;
      EditText password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordLabel;
      TextView passwordLabel = ViewBindings.findChildViewById(rootView, id);
      if (passwordLabel == null) {
        break missingId;
      }

      id = R.id.retailerHeader;
      ConstraintLayout retailerHeader = ViewBindings.findChildViewById(rootView, id);
      if (retailerHeader == null) {
        break missingId;
      }

      id = R.id.retailerImage;
      ImageView retailerImage = ViewBindings.findChildViewById(rootView, id);
      if (retailerImage == null) {
        break missingId;
      }

      id = R.id.retailerName;
      TextView retailerName = ViewBindings.findChildViewById(rootView, id);
      if (retailerName == null) {
        break missingId;
      }

      id = R.id.userName;
      EditText userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = R.id.userNameLabel;
      TextView userNameLabel = ViewBindings.findChildViewById(rootView, id);
      if (userNameLabel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, for example when
      // bind is given the root of a different layout.
      return new AccountLinkingDialogBinding((ConstraintLayout) rootView, activityIndicator,
          errorMessage, password, passwordLabel, retailerHeader, retailerImage, retailerName,
          userName, userNameLabel);
    }
    // Turns the numeric ID into its package:type/name resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported, even if several are absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
