/*
 * Wraps the print-complete layout, a FrameLayout root with one take-survey button. inflate builds
 * the views and passes the root to bind. With only one required child, bind checks it directly
 * instead of using a labeled block, and throws with that view's resource name when it is absent.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class FragmentPrintCompleteBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button takeSurveyButton;

  /**
   * Private; bind constructs an instance only once the button has been found.
   */
  private FragmentPrintCompleteBinding(@NonNull FrameLayout rootView,
      @NonNull Button takeSurveyButton) {
    this.rootView = rootView;
    this.takeSurveyButton = takeSurveyButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrintCompleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrintCompleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the returned view is the layout's own root; attaching, if
    // requested, happens next and requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_print_complete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrintCompleteBinding bind(@NonNull View rootView) {
    int id = R.id.take_survey_button;
    // Returns null when no descendant of the root carries this ID, which leads to the exception
    // just below.
    Button takeSurveyButton = ViewBindings.findChildViewById(rootView, id);
    if (takeSurveyButton == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the layout's root to be a FrameLayout.
    return new FragmentPrintCompleteBinding((FrameLayout) rootView, takeSurveyButton);
  }
}
