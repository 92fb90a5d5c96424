/*
 * Binds the dialog_scan_intro layout, a RelativeLayout containing one ImageView for the scan
 * tutorial picture. Both inflate overloads pass the inflated root to bind, which finds that
 * ImageView or throws a NullPointerException naming its id.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class DialogScanIntroBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView scanTutorialImageView;

  private DialogScanIntroBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView scanTutorialImageView) {
    this.rootView = rootView;
    this.scanTutorialImageView = scanTutorialImageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogScanIntroBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and leaves the view detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogScanIntroBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached, and is added to parent afterwards only if attachToParent is
    // true, in which case parent must be non-null.
    View root = inflater.inflate(R.layout.dialog_scan_intro, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogScanIntroBinding bind(@NonNull View rootView) {
    int id;
    // Only one view is required, so if the block ends without returning, id holds
    // R.id.scan_tutorial_image_view at the throw.
    missingId: {
      id = R.id.scan_tutorial_image_view;
      ImageView scanTutorialImageView = ViewBindings.findChildViewById(rootView, id);
      if (scanTutorialImageView == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout; a root of another type throws ClassCastException here.
      return new DialogScanIntroBinding((RelativeLayout) rootView, scanTutorialImageView);
    }
    // The message ends with the full resource name of scan_tutorial_image_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
