/*
 * Wraps the dialog_rateus_feedback layout and exposes its edit text, icon, title and submit button
 * as typed fields. Both inflate methods end in bind, which resolves every child by id before
 * constructing the object. A layout lacking any of them fails at once with an exception naming the
 * absent id, rather than yielding a binding with a null field.
 */
package com.nortafen.util.databinding;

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

import com.nortafen.util.R;

public final class DialogRateusFeedbackBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final EditText feedbackEditText;

  @NonNull
  public final ImageView feedbackIconImageView;

  @NonNull
  public final TextView feedbackTitleTextView;

  @NonNull
  public final Button submitButton;

  /**
   * Private, so every instance comes from bind, which has already checked each view.
   */
  private DialogRateusFeedbackBinding(@NonNull ConstraintLayout rootView,
      @NonNull EditText feedbackEditText, @NonNull ImageView feedbackIconImageView,
      @NonNull TextView feedbackTitleTextView, @NonNull Button submitButton) {
    this.rootView = rootView;
    this.feedbackEditText = feedbackEditText;
    this.feedbackIconImageView = feedbackIconImageView;
    this.feedbackTitleTextView = feedbackTitleTextView;
    this.submitButton = submitButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRateusFeedbackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRateusFeedbackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached, using parent only to build layout params, and attaches afterwards.
    // parent must be non-null when attachToParent is true, because addView is called on it.
    View root = inflater.inflate(R.layout.dialog_rateus_feedback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRateusFeedbackBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Each step sets id before searching, so a break leaves id on the first view not found. With
    // the edit text present but the icon absent, id is R.id.feedbackIconImageView and the later
    // checks are skipped.
    missingId: {
      id = R.id.feedbackEditText;
      EditText feedbackEditText = ViewBindings.findChildViewById(rootView, id);
      if (feedbackEditText == null) {
        break missingId;
      }

      id = R.id.feedbackIconImageView;
      ImageView feedbackIconImageView = ViewBindings.findChildViewById(rootView, id);
      if (feedbackIconImageView == null) {
        break missingId;
      }

      id = R.id.feedbackTitleTextView;
      TextView feedbackTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (feedbackTitleTextView == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      return new DialogRateusFeedbackBinding((ConstraintLayout) rootView, feedbackEditText,
          feedbackIconImageView, feedbackTitleTextView, submitButton);
    }
    // getResourceName returns the package:type/entry form of the id, which is appended to the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
