/*
 * Wraps the survey_view layout in typed view references. inflate builds the tree from that layout,
 * optionally adds it to a parent, then passes the root to bind. bind looks up the cancel, OK,
 * message and title text views by id. It either returns a binding with every view field set or
 * throws, so callers never see a null view field.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class SurveyViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView surveyButtonCancel;

  @NonNull
  public final TextView surveyButtonOk;

  @NonNull
  public final TextView surveyMessage;

  @NonNull
  public final TextView surveyTitle;

  private SurveyViewBinding(@NonNull ConstraintLayout rootView, @NonNull TextView surveyButtonCancel,
      @NonNull TextView surveyButtonOk, @NonNull TextView surveyMessage,
      @NonNull TextView surveyTitle) {
    this.rootView = rootView;
    this.surveyButtonCancel = surveyButtonCancel;
    this.surveyButtonOk = surveyButtonOk;
    this.surveyMessage = surveyMessage;
    this.surveyTitle = surveyTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SurveyViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SurveyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches by itself: the parent, if given, only supplies layout params, and
    // the add happens on the next line. With attachToParent true, parent must not be null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.survey_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SurveyViewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Each missing view breaks out to the throw below, with id still holding the failed lookup.
    // For example, if the OK button is absent, the message and title are never searched and
    // R.id.survey_button_ok is reported.
    missingId: {
      id = R.id.survey_button_cancel;
      TextView surveyButtonCancel = ViewBindings.findChildViewById(rootView, id);
      if (surveyButtonCancel == null) {
        break missingId;
      }

      id = R.id.survey_button_ok;
      TextView surveyButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (surveyButtonOk == null) {
        break missingId;
      }

      id = R.id.survey_message;
      TextView surveyMessage = ViewBindings.findChildViewById(rootView, id);
      if (surveyMessage == null) {
        break missingId;
      }

      id = R.id.survey_title;
      TextView surveyTitle = ViewBindings.findChildViewById(rootView, id);
      if (surveyTitle == null) {
        break missingId;
      }

      return new SurveyViewBinding((ConstraintLayout) rootView, surveyButtonCancel,
          surveyButtonOk, surveyMessage, surveyTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
