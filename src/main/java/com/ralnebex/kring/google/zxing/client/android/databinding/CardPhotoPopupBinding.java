/*
 * Binds the card_photo_popup layout: a LinearLayout root holding one required ImageView. The
 * inflate overloads load the layout and pass its root to bind. bind either returns a binding with
 * ivCardPhoto set, or throws a NullPointerException naming the missing id.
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

/**
 * A view binding class for the card_photo_popup screen.
 */
public final class CardPhotoPopupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCardPhoto;

  private CardPhotoPopupBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCardPhoto) {
    this.rootView = rootView;
    this.ivCardPhoto = ivCardPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardPhotoPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardPhotoPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, so the layout root, not the parent, reaches bind. When attachToParent
    // is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.card_photo_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardPhotoPopupBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to report its resource name.
    int id;
    missingId: {
      id = R.id.iv_card_photo;
      // This is the only lookup. If it fails, id already holds iv_card_photo for the message
      // below.
      ImageView ivCardPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivCardPhoto == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind is given a view that is not a
      // LinearLayout.
      return new CardPhotoPopupBinding((LinearLayout) rootView, ivCardPhoto);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
