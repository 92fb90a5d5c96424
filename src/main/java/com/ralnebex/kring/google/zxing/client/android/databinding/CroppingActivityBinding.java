/*
 * Binds the cropping_activity layout: a FrameLayout holding a CropImageView from the canhub
 * cropper library, cancel, done and rotate controls, and a progress bar. Either inflate overload
 * produces the root view and passes it to bind, which resolves the five views in turn. The first
 * one not found aborts binding with a NullPointerException naming its id; otherwise the views are
 * held in final public fields.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.canhub.cropper.CropImageView;
import com.ralnebex.kring.google.zxing.client.android.R;

public final class CroppingActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final CropImageView cropView;

  @NonNull
  public final Button doneButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageButton rotateButton;

  private CroppingActivityBinding(@NonNull FrameLayout rootView, @NonNull Button cancelButton,
      @NonNull CropImageView cropView, @NonNull Button doneButton, @NonNull ProgressBar progressBar,
      @NonNull ImageButton rotateButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cropView = cropView;
    this.doneButton = doneButton;
    this.progressBar = progressBar;
    this.rotateButton = rotateButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CroppingActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and does not attach the result.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CroppingActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so bind gets the FrameLayout root; adding to parent afterwards
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.cropping_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CroppingActivityBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching, so the throw below reports the view whose search
    // failed; cancel_button is tried first and rotate_button last.
    missingId: {
      id = R.id.cancel_button;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.crop_view;
      // The result is cast to CropImageView on assignment, so a view of a different class under
      // this id fails with ClassCastException rather than the missing-view error.
      CropImageView cropView = ViewBindings.findChildViewById(rootView, id);
      if (cropView == null) {
        break missingId;
      }

      id = R.id.done_button;
      Button doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.rotate_button;
      ImageButton rotateButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateButton == null) {
        break missingId;
      }

      // Reached only when all five views exist; the root must be a FrameLayout.
      return new CroppingActivityBinding((FrameLayout) rootView, cancelButton, cropView, doneButton,
          progressBar, rotateButton);
    }
    // Example: a layout missing only done_button passes the cancel and crop lookups and breaks on
    // the third, so the message names done_button.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
