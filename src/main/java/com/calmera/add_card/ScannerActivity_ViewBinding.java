/*
 * Connects ScannerActivity's three buttons to their handlers: keyboard entry to
 * onClickWontScanButton, no barcode to onClickNoBarcodeButton, and cancel to onClickCancelButton.
 * Each handler sets its own result code and finishes the activity. unbind detaches all three
 * listeners. No activity fields are bound, so it sets nothing on the target.
 */
package com.calmera.add_card;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class ScannerActivity_ViewBinding implements Unbinder {
  private ScannerActivity target;

  private View view2131231979;

  private View view2131231526;

  private View view2131230933;

  public ScannerActivity_ViewBinding(ScannerActivity target) {
    // The decor view is the search root, so the scanner layout must be in place first.
    // ScannerActivity only binds after setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public ScannerActivity_ViewBinding(final ScannerActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.use_kbd_btn, "method 'onClickWontScanButton'");
    view2131231979 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickWontScanButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.no_bc_btn, "method 'onClickNoBarcodeButton'");
    view2131231526 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickNoBarcodeButton(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancelButton'");
    view2131230933 = view;
    // The cancel handler takes no argument, so the clicked view p0 is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelButton();
      }
    });
  }

  @Override
  public void unbind() {
    ScannerActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Removing each listener drops its captured reference to the activity.
    view2131231979.setOnClickListener(null);
    view2131231979 = null;
    view2131231526.setOnClickListener(null);
    view2131231526 = null;
    view2131230933.setOnClickListener(null);
    view2131230933 = null;
  }
}
