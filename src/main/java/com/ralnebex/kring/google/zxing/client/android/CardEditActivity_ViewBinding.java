/*
 * Connects CardEditActivity's bound fields and click handlers to the views of a layout. The
 * constructor looks up each view by ID under the given root and assigns it to its field. It also
 * attaches listeners that call the submit, cancel and edit-barcode methods. unbind undoes all of
 * this. The three clicked views are kept so their listeners can be removed, and the target
 * reference doubles as the marker that the binding is still live.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class CardEditActivity_ViewBinding implements Unbinder {
  private CardEditActivity target;

  private View submitButtonClickView;

  private View cancelButtonClickView;

  private View editBarcodeButtonClickView;

  /**
   * With no root given, the activity window's decor view is searched, so setContentView must
   * already have run, as it does in onCreate.
   */
  public CardEditActivity_ViewBinding(CardEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CardEditActivity_ViewBinding(final CardEditActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field in its message, when the ID is not found or
    // the view has the wrong type.
    target.giftCardWarningTextView = Utils.findRequiredViewAsType(source, R.id.gift_card_warning_text, "field 'giftCardWarningTextView'", TextView.class);
    target.cardBarcodeEditText = Utils.findRequiredViewAsType(source, R.id.card_barcode_text_view, "field 'cardBarcodeEditText'", EditText.class);
    target.cardTitleEditText = Utils.findRequiredViewAsType(source, R.id.card_title_edit_text, "field 'cardTitleEditText'", EditText.class);
    target.cardTitleRow = Utils.findRequiredViewAsType(source, R.id.card_title_row, "field 'cardTitleRow'", LinearLayout.class);
    target.cardPinRow = Utils.findRequiredView(source, R.id.card_pin_row, "field 'cardPinRow'");
    target.cardPinEditText = Utils.findRequiredViewAsType(source, R.id.card_pin_edit_text, "field 'cardPinEditText'", EditText.class);
    target.cardDescriptionEditText = Utils.findRequiredViewAsType(source, R.id.card_description_edit_text, "field 'cardDescriptionEditText'", EditText.class);
    target.storeNameRow = Utils.findRequiredView(source, R.id.store_name_row, "field 'storeNameRow'");
    target.storeNameTextView = Utils.findRequiredViewAsType(source, R.id.store_name_text_view, "field 'storeNameTextView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_create_card, "field 'submitButton' and method 'onClickSubmitButton'");
    target.submitButton = Utils.castView(view, R.id.btn_create_card, "field 'submitButton'", Button.class);
    submitButtonClickView = view;
    // The debouncing listener ignores a click that comes right after another, so a quick double
    // tap on save calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSubmitButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_cancel, "method 'onClickCancelButton'");
    cancelButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCancelButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_edit_barcode, "method 'onClickEditBarcodeButton'");
    editBarcodeButtonClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEditBarcodeButton();
      }
    });
  }

  @Override
  public void unbind() {
    CardEditActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.giftCardWarningTextView = null;
    target.cardBarcodeEditText = null;
    target.cardTitleEditText = null;
    target.cardTitleRow = null;
    target.cardPinRow = null;
    target.cardPinEditText = null;
    target.cardDescriptionEditText = null;
    target.storeNameRow = null;
    target.storeNameTextView = null;
    target.submitButton = null;

    // Removing the listeners stops the buttons from holding the activity through the listener
    // classes.
    submitButtonClickView.setOnClickListener(null);
    submitButtonClickView = null;
    cancelButtonClickView.setOnClickListener(null);
    cancelButtonClickView = null;
    editBarcodeButtonClickView.setOnClickListener(null);
    editBarcodeButtonClickView = null;
  }
}
