/*
 * Binds the shopping_list_picture layout, a CoordinatorLayout holding a frame, a linear layout, a
 * SurfaceView for a preview and a PictureViewfinderView from the shoppinglists package. inflate
 * builds the tree and passes it to bind, which resolves the four children in order, stops at the
 * first missing id, and only then casts the root and calls the private constructor.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.shoppinglists.PictureViewfinderView;

public final class ShoppingListPictureBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final FrameLayout flBase;

  @NonNull
  public final LinearLayout llBase;

  /**
   * The platform creates a SurfaceView's drawing surface asynchronously, so holding this reference
   * does not mean the surface is ready to draw on.
   */
  @NonNull
  public final SurfaceView previewView;

  /**
   * A view class from outside the platform; bind takes it from the layout by id like the others,
   * and a view of an unrelated class under viewfinder_view fails with ClassCastException in bind.
   */
  @NonNull
  public final PictureViewfinderView viewfinderView;

  private ShoppingListPictureBinding(@NonNull CoordinatorLayout rootView,
      @NonNull FrameLayout flBase, @NonNull LinearLayout llBase,
      @NonNull SurfaceView previewView, @NonNull PictureViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.flBase = flBase;
    this.llBase = llBase;
    this.previewView = previewView;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShoppingListPictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShoppingListPictureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.shopping_list_picture, parent, false);
    // Requesting attachment needs a non-null parent, otherwise addView throws
    // NullPointerException; either way bind runs on the new root.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShoppingListPictureBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the id being searched, so after a break it names the first missing view; for
    // example, without preview_view the lookup of viewfinder_view never happens.
    missingId: {
      id = R.id.fl_base;
      FrameLayout flBase = ViewBindings.findChildViewById(rootView, id);
      if (flBase == null) {
        break missingId;
      }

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
      PictureViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      return new ShoppingListPictureBinding((CoordinatorLayout) rootView, flBase, llBase,
          previewView, viewfinderView);
    }
    // getResourceName returns the package:type/entry name of that id, which becomes the tail of
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
