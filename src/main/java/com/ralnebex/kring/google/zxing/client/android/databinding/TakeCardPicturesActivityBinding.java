/*
 * Wraps the take_card_pictures_activity layout, whose root is a CoordinatorLayout, in typed
 * references. These are the front and back card image buttons, the skip button and the layout
 * named take_card_pictures_view. Both inflate overloads end in bind, which finds each view below
 * the root by id and throws if one is absent. getRoot returns that same root.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class TakeCardPicturesActivityBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageButton btnCardBack;

  @NonNull
  public final ImageButton btnCardFront;

  @NonNull
  public final AppCompatButton btnSkip;

  /**
   * Looked up by id like the buttons, so this is a descendant of the root, not the root itself.
   */
  @NonNull
  public final LinearLayout takeCardPicturesView;

  private TakeCardPicturesActivityBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageButton btnCardBack, @NonNull ImageButton btnCardFront,
      @NonNull AppCompatButton btnSkip, @NonNull LinearLayout takeCardPicturesView) {
    this.rootView = rootView;
    this.btnCardBack = btnCardBack;
    this.btnCardFront = btnCardFront;
    this.btnSkip = btnSkip;
    this.takeCardPicturesView = takeCardPicturesView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TakeCardPicturesActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller gets a detached tree and must add
    // getRoot() to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TakeCardPicturesActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.take_card_pictures_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TakeCardPicturesActivityBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Lookups run back, front, skip, then the LinearLayout, and stop at the first miss. The id
    // variable then names that miss, so any later missing views go unreported until it is
    // resolved.
    missingId: {
      id = R.id.btn_card_back;
      ImageButton btnCardBack = ViewBindings.findChildViewById(rootView, id);
      if (btnCardBack == null) {
        break missingId;
      }

      id = R.id.btn_card_front;
      ImageButton btnCardFront = ViewBindings.findChildViewById(rootView, id);
      if (btnCardFront == null) {
        break missingId;
      }

      id = R.id.btn_skip;
      AppCompatButton btnSkip = ViewBindings.findChildViewById(rootView, id);
      if (btnSkip == null) {
        break missingId;
      }

      id = R.id.take_card_pictures_view;
      LinearLayout takeCardPicturesView = ViewBindings.findChildViewById(rootView, id);
      if (takeCardPicturesView == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a CoordinatorLayout. A different root type throws
      // ClassCastException here, after all lookups have succeeded.
      return new TakeCardPicturesActivityBinding((CoordinatorLayout) rootView, btnCardBack,
          btnCardFront, btnSkip, takeCardPicturesView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
