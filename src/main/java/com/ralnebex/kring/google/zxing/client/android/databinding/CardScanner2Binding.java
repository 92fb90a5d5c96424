/*
 * Binds the card_scanner2 layout: a FrameLayout root holding a LinearLayout, a SurfaceView and a
 * ViewfinderView2. bind first takes flBase from the root itself. It then looks up the three child
 * ids in order and throws a NullPointerException naming the first missing one. Both inflate
 * overloads pass the freshly inflated root to bind, and the resulting binding's fields never
 * change.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.picture.ViewfinderView2;

/**
 * A view binding class for the card_scanner2 screen.
 */
public final class CardScanner2Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as rootView; it is never found by id.
   */
  @NonNull
  public final FrameLayout flBase;

  @NonNull
  public final LinearLayout llBase;

  @NonNull
  public final SurfaceView previewView;

  @NonNull
  public final ViewfinderView2 viewfinderView;

  private CardScanner2Binding(@NonNull FrameLayout rootView, @NonNull FrameLayout flBase,
      @NonNull LinearLayout llBase, @NonNull SurfaceView previewView,
      @NonNull ViewfinderView2 viewfinderView) {
    this.rootView = rootView;
    this.flBase = flBase;
    this.llBase = llBase;
    this.previewView = previewView;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardScanner2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardScanner2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout root. A true attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.card_scanner2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardScanner2Binding bind(@NonNull View rootView) {
    // Each missing view breaks out to report its resource name.
    int id;
    missingId: {
      // Runs before any id is assigned and involves no lookup, so it cannot reach the missing-id
      // path. A root that is not a FrameLayout throws ClassCastException here instead.
      FrameLayout flBase = (FrameLayout) rootView;

      id = R.id.ll_base;
      LinearLayout llBase = ViewBindings.findChildViewById(rootView, id);
      if (llBase == null) {
        break missingId;
      }

      id = R.id.preview_view;
      SurfaceView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.viewfinder_view;
      // This id must resolve to a ViewfinderView2. A view of another type throws
      // ClassCastException at this assignment.
      ViewfinderView2 viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      return new CardScanner2Binding((FrameLayout) rootView, flBase, llBase, previewView,
          viewfinderView);
    }
    // id names the first failed lookup. For example, if ll_base is absent, that name is reported
    // and preview_view is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
