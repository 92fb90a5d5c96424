/*
 * Wraps one tutorial_page layout, a LinearLayout root holding a single image view, in a typed
 * binding. Both inflate overloads end in bind, which finds the image view by id and either returns
 * the binding or throws naming the missing id.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class TutorialPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView tutorialPageImageView;

  private TutorialPageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView tutorialPageImageView) {
    this.rootView = rootView;
    this.tutorialPageImageView = tutorialPageImageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TutorialPageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no layout params until the caller adds
    // the root to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TutorialPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.tutorial_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TutorialPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // With only one lookup, a miss always reports R.id.tutorial_page_image_view. The image view
    // must sit below the root, since the child search does not match the root itself.
    missingId: {
      id = R.id.tutorial_page_image_view;
      ImageView tutorialPageImageView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialPageImageView == null) {
        break missingId;
      }

      return new TutorialPageBinding((LinearLayout) rootView, tutorialPageImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
