/*
 * Binds the card_scanner_barcode layout: a FrameLayout root with cancel, no_bc and use_kbd
 * buttons, a SurfaceView preview and a status TextView. bind looks up five child ids in a fixed
 * order and throws a NullPointerException naming the first missing one. cardScannerView is not
 * looked up; it is filled from the root between the first and second lookups. Both inflate
 * overloads hand the inflated root to bind, and the finished binding's fields never change.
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

/**
 * A view binding class for the card_scanner_barcode screen.
 */
public final class CardScannerBarcodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Button btnCancel;

  /**
   * The same object as rootView, taken from the root rather than found by id.
   */
  @NonNull
  public final FrameLayout cardScannerView;

  @NonNull
  public final Button noBcBtn;

  @NonNull
  public final SurfaceView previewView;

  @NonNull
  public final TextView statusTextView;

  @NonNull
  public final Button useKbdBtn;

  private CardScannerBarcodeBinding(@NonNull FrameLayout rootView, @NonNull Button btnCancel,
      @NonNull FrameLayout cardScannerView, @NonNull Button noBcBtn,
      @NonNull SurfaceView previewView, @NonNull TextView statusTextView,
      @NonNull Button useKbdBtn) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.cardScannerView = cardScannerView;
    this.noBcBtn = noBcBtn;
    this.previewView = previewView;
    this.statusTextView = statusTextView;
    this.useKbdBtn = useKbdBtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardScannerBarcodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardScannerBarcodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment stays false so the layout root is what bind receives. With attachToParent true,
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.card_scanner_barcode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardScannerBarcodeBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to report its resource name.
    int id;
    missingId: {
      // The first absent id in this order is the one reported. If btn_cancel and use_kbd_btn are
      // both missing, only btn_cancel appears in the message.
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      // The cast can fail only with ClassCastException, when the root is not a FrameLayout; it
      // never reaches the missing-id message even though id already holds btn_cancel.
      FrameLayout cardScannerView = (FrameLayout) rootView;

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

      // The root is passed twice, as rootView and as cardScannerView.
      return new CardScannerBarcodeBinding((FrameLayout) rootView, btnCancel, cardScannerView,
          noBcBtn, previewView, statusTextView, useKbdBtn);
    }
    // id still holds the value assigned before the lookup that returned null. That id is converted
    // to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
