/*
 * Wires PictureViewActivity to its layout. The constructor finds the three buttons under a root
 * view, attaches click listeners that call the activity's handlers, and fills the activity's two
 * button lists with the same views. unbind reverses this and can run only once.
 */
package com.calmera.shoppinglists;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public final class PictureViewActivity_ViewBinding implements Unbinder {
  private PictureViewActivity target;

  /**
   * The buttons are kept so unbind can detach their listeners.
   */
  private View view7f0800e9;

  private View view7f0800e8;

  private View view7f0800d8;

  public PictureViewActivity_ViewBinding(PictureViewActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public PictureViewActivity_ViewBinding(final PictureViewActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails when the id is absent from the layout; the string names the binding
    // in that error.
    view = Utils.findRequiredView(source, R.id.btn_picture_preview_use, "method 'onClickUseButton'");
    view7f0800e9 = view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickUseButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_picture_preview_retake, "method 'onClickRetakeButton'");
    view7f0800e8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRetakeButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_close_button, "method 'onClickCloseButton'");
    view7f0800d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCloseButton();
      }
    });
    // The same button views used for the click bindings; listFilteringNull drops null entries.
    target.mEditButtons = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.btn_picture_preview_use, "field 'mEditButtons'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.btn_picture_preview_retake, "field 'mEditButtons'", Button.class));
    target.mReadOnlyButtons = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.btn_close_button, "field 'mReadOnlyButtons'", Button.class));
  }

  @Override
  public void unbind() {
    PictureViewActivity target = this.target;
    // target is cleared on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEditButtons = null;
    target.mReadOnlyButtons = null;

    // Detaching the listeners stops the views from keeping a reference to the activity.
    view7f0800e9.setOnClickListener(null);
    view7f0800e9 = null;
    view7f0800e8.setOnClickListener(null);
    view7f0800e8 = null;
    view7f0800d8.setOnClickListener(null);
    view7f0800d8 = null;
  }
}
