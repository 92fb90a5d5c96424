/*
 * Gives typed access to the views of the card_info_card_photo layout, whose root must be a
 * RelativeLayout. Inflation ends in bind, which takes the root itself as cardPhotoFragmentView and
 * finds three descendant views by id. It builds the instance only if all three are present, and
 * otherwise throws a NullPointerException carrying the missing id's resource name.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class CardInfoCardPhotoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout cardPhotoFragmentView;

  @NonNull
  public final ImageView ivCardDisplay;

  @NonNull
  public final LinearLayout llTakePicture;

  @NonNull
  public final ProgressBar pbCardDisplay;

  /**
   * rootView and cardPhotoFragmentView receive the same object from bind, so any change made
   * through either one affects the root.
   */
  private CardInfoCardPhotoBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout cardPhotoFragmentView, @NonNull ImageView ivCardDisplay,
      @NonNull LinearLayout llTakePicture, @NonNull ProgressBar pbCardDisplay) {
    this.rootView = rootView;
    this.cardPhotoFragmentView = cardPhotoFragmentView;
    this.ivCardDisplay = ivCardDisplay;
    this.llTakePicture = llTakePicture;
    this.pbCardDisplay = pbCardDisplay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardInfoCardPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardInfoCardPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.card_info_card_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardInfoCardPhotoBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any id is set and before any lookup. Unlike the other bindings, a
      // root of the wrong type fails with a ClassCastException at once, before a missing child
      // could be reported.
      RelativeLayout cardPhotoFragmentView = (RelativeLayout) rootView;

      id = R.id.iv_card_display;
      ImageView ivCardDisplay = ViewBindings.findChildViewById(rootView, id);
      if (ivCardDisplay == null) {
        break missingId;
      }

      id = R.id.ll_take_picture;
      LinearLayout llTakePicture = ViewBindings.findChildViewById(rootView, id);
      if (llTakePicture == null) {
        break missingId;
      }

      id = R.id.pb_card_display;
      ProgressBar pbCardDisplay = ViewBindings.findChildViewById(rootView, id);
      if (pbCardDisplay == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView argument; both arguments are the same
      // view.
      return new CardInfoCardPhotoBinding((RelativeLayout) rootView, cardPhotoFragmentView,
          ivCardDisplay, llTakePicture, pbCardDisplay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
