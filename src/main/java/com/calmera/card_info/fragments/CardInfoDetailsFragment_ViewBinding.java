/*
 * Connects the fragment's bound view fields to the views of an inflated layout and clears them
 * again. The constructor looks up each id in the source view and throws if a required view is
 * missing or has the wrong type. It also puts a debouncing click listener on the barcode image
 * that calls onClickBarcode. unbind reverses all of this by nulling every bound field and removing
 * the click listener.
 */
package com.calmera.card_info.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

public class CardInfoDetailsFragment_ViewBinding implements Unbinder {
  private CardInfoDetailsFragment target;

  /**
   * Holds the barcode image view so unbind can still remove its click listener after the target's
   * fields are cleared.
   */
  private View view2131231301;

  @UiThread
  public CardInfoDetailsFragment_ViewBinding(final CardInfoDetailsFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_barcode, "field 'barcodeImageView' and method 'onClickBarcode'");
    target.barcodeImageView = Utils.castView(view, R.id.iv_barcode, "field 'barcodeImageView'", ImageView.class);
    view2131231301 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickBarcode();
      }
    });
    target.barcodeLabelTextView = Utils.findRequiredViewAsType(source, R.id.tv_barcode_label, "field 'barcodeLabelTextView'", TextView.class);
    target.barcodeNumberTextView = Utils.findRequiredViewAsType(source, R.id.tv_barcode_number, "field 'barcodeNumberTextView'", TextView.class);
    target.topLayout = Utils.findRequiredViewAsType(source, R.id.ll_top_layout, "field 'topLayout'", LinearLayout.class);
    target.mCardImage = Utils.findRequiredViewAsType(source, R.id.iv_program_card, "field 'mCardImage'", ImageView.class);
    target.mHeaderLayout = Utils.findRequiredViewAsType(source, R.id.ll_header, "field 'mHeaderLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CardInfoDetailsFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding may be unbound only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.barcodeImageView = null;
    target.barcodeLabelTextView = null;
    target.barcodeNumberTextView = null;
    target.topLayout = null;
    target.mCardImage = null;
    target.mHeaderLayout = null;

    view2131231301.setOnClickListener(null);
    view2131231301 = null;
  }
}
