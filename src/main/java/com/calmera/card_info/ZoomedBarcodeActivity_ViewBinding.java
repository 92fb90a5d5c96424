/*
 * Connects ZoomedBarcodeActivity's view fields and click handlers to its layout. The constructor
 * looks up each id in the source view, which is the window's decor view by default; ButterKnife's
 * Utils throws if a required view is missing or has the wrong type. It also attaches debouncing
 * listeners that call display_scan_dialog, rotateScreen and onClickCloseButton, and keeps those
 * three views so that unbind can detach their listeners. unbind clears every bound field and may
 * run only once.
 */
package com.calmera.card_info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.utilities.ui.AutoScaleTextView;

public class ZoomedBarcodeActivity_ViewBinding implements Unbinder {
  private ZoomedBarcodeActivity target;

  private View view7f0800dc;

  private View view7f0800db;

  private View view7f0800d8;

  public ZoomedBarcodeActivity_ViewBinding(ZoomedBarcodeActivity target) {
    // Binding against the decor view requires setContentView to have run first, which is why
    // onCreate binds after setting the layout.
    this(target, target.getWindow().getDecorView());
  }

  public ZoomedBarcodeActivity_ViewBinding(final ZoomedBarcodeActivity target, View source) {
    this.target = target;

    View view;
    target.cardImage = Utils.findRequiredViewAsType(source, R.id.iv_barcode, "field 'cardImage'", ImageView.class);
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
    target.logoImage = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'logoImage'", ImageView.class);
    target.ll_barcode_container = Utils.findRequiredViewAsType(source, R.id.ll_barcode_container, "field 'll_barcode_container'", LinearLayout.class);
    target.barcodeNo = Utils.findRequiredViewAsType(source, R.id.tv_barcode_number, "field 'barcodeNo'", AutoScaleTextView.class);
    target.zoomedBarcodeNo = Utils.findRequiredViewAsType(source, R.id.tv_barcode_number_zoomed, "field 'zoomedBarcodeNo'", AutoScaleTextView.class);
    target.tv_pin = Utils.findRequiredViewAsType(source, R.id.tv_quantity, "field 'tv_pin'", TextView.class);
    // One lookup serves both the tips_button field and the click handler, so the view is found
    // once and then cast.
    view = Utils.findRequiredView(source, R.id.btn_cv_scan_tips, "field 'tips_button' and method 'display_scan_dialog'");
    target.tips_button = Utils.castView(view, R.id.btn_cv_scan_tips, "field 'tips_button'", Button.class);
    view7f0800dc = view;
    // The debouncing listener ignores further clicks until the current one has been handled, so a
    // quick double tap does not open two tip dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.display_scan_dialog();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cv_rotate, "field 'rotate_button' and method 'rotateScreen'");
    target.rotate_button = Utils.castView(view, R.id.btn_cv_rotate, "field 'rotate_button'", ImageButton.class);
    view7f0800db = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rotateScreen();
      }
    });
    target.barcodeSection = Utils.findRequiredViewAsType(source, R.id.barcode_section, "field 'barcodeSection'", LinearLayout.class);
    target.barcodeLabelTextView = Utils.findRequiredViewAsType(source, R.id.tv_barcode_label, "field 'barcodeLabelTextView'", TextView.class);
    // The close button has no field in the activity and is bound only to get its click handler.
    view = Utils.findRequiredView(source, R.id.btn_close_button, "method 'onClickCloseButton'");
    view7f0800d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCloseButton();
      }
    });
  }

  @Override
  public void unbind() {
    ZoomedBarcodeActivity target = this.target;
    // target is cleared right after this check, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardImage = null;
    target.rootView = null;
    target.logoImage = null;
    target.ll_barcode_container = null;
    target.barcodeNo = null;
    target.zoomedBarcodeNo = null;
    target.tv_pin = null;
    target.tips_button = null;
    target.rotate_button = null;
    target.barcodeSection = null;
    target.barcodeLabelTextView = null;

    // Removing the listeners stops the views from keeping the activity reachable through the
    // anonymous listeners that refer to target.
    view7f0800dc.setOnClickListener(null);
    view7f0800dc = null;
    view7f0800db.setOnClickListener(null);
    view7f0800db = null;
    view7f0800d8.setOnClickListener(null);
    view7f0800d8 = null;
  }
}
