/*
 * Binds the card_scanner layout: a FrameLayout root with no_bc and use_kbd buttons, a SurfaceView
 * preview, a status TextView and a ViewfinderView. bind looks up the five child ids in order and
 * throws a NullPointerException naming the first missing one. Unlike the other scanner bindings
 * here, no public field holds the root; it is reached only through getRoot. Both inflate overloads
 * pass the inflated root to bind.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.ralnebex.kring.google.zxing.client.android.ViewfinderView;

/**
 * A view binding class for the card_scanner screen.
 */
public final class CardScannerBinding implements ViewBinding {
  /**
   * The root view is reached only through getRoot; no public field refers to it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button noBcBtn;

  @NonNull
  public final SurfaceView previewView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final Button useKbdBtn;

  /**
   * Typed as the ViewfinderView class imported from the app package, so the view with this id must
   * be of that type.
   */
  @NonNull
  public final ViewfinderView viewfinderView;

  private CardScannerBinding(@NonNull FrameLayout rootView, @NonNull Button noBcBtn,
      @NonNull SurfaceView previewView, @NonNull TextView statusTextView,
      @NonNull Button useKbdBtn, @NonNull ViewfinderView viewfinderView) {
    this.rootView = rootView;
    this.noBcBtn = noBcBtn;
    this.previewView = previewView;
    this.statusTextView = statusTextView;
    this.useKbdBtn = useKbdBtn;
    this.viewfinderView = viewfinderView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardScannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardScannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so the layout root, not the parent, is returned. A true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.card_scanner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardScannerBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to report its resource name.
    int id;
    missingId: {
      // The lookups run in this order, and the first null decides the message. For example, if
      // preview_view and viewfinder_view are both missing, only preview_view is named.
      id = R.id.no_bc_btn;
      Button noBcBtn = ViewBindings.findChildViewById(rootView, id);
      if (noBcBtn == null) {
        break missingId;
      }

      id = R.id.preview_view;
      SurfaceView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.status_text_view;
      TextView statusTextView = ViewBindings.findChildViewById(rootView, id);
      if (statusTextView == null) {
        break missingId;
      }

      id = R.id.use_kbd_btn;
      Button useKbdBtn = ViewBindings.findChildViewById(rootView, id);
      if (useKbdBtn == null) {
        break missingId;
      }

      id = R.id.viewfinder_view;
      // The result is assigned straight to ViewfinderView, so a view with this id but another type
      // throws ClassCastException rather than being reported as missing.
      ViewfinderView viewfinderView = ViewBindings.findChildViewById(rootView, id);
      if (viewfinderView == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed. The root cast throws ClassCastException for a
      // view that is not a FrameLayout.
      return new CardScannerBinding((FrameLayout) rootView, noBcBtn, previewView, statusTextView,
          useKbdBtn, viewfinderView);
    }
    // id holds the id of the lookup that failed. getResourceName turns it into the full name used
    // in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
