/*
 * Binds the card form layout, rooted in a CoordinatorLayout, to twelve typed child references:
 * three buttons, four EditTexts, three TableRows and two TextViews. inflate builds the view tree
 * from the layout resource and passes it to bind. bind looks up each child by id in the order of
 * the id names and either returns a fully populated binding or throws, naming the first id it
 * could not find. The root is reachable only through getRoot; no public field holds it.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

@SuppressWarnings("all")
public final class AddcardFormLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnCreateCard;

  @NonNull
  public final Button btnEditBarcode;

  /**
   * This field is typed as EditText, so the view under card_barcode_text_view must be an EditText,
   * or bind fails with ClassCastException at its lookup.
   */
  @NonNull
  public final EditText cardBarcodeTextView;

  @NonNull
  public final EditText cardDescriptionEditText;

  @NonNull
  public final EditText cardPinEditText;

  @NonNull
  public final TableRow cardPinRow;

  @NonNull
  public final EditText cardTitleEditText;

  @NonNull
  public final TableRow cardTitleRow;

  @NonNull
  public final TextView giftCardWarningText;

  @NonNull
  public final TableRow storeNameRow;

  @NonNull
  public final TextView storeNameTextView;

  /**
   * The constructor is private; bind is its only caller and passes only views it has confirmed
   * exist.
   */
  private AddcardFormLayoutBinding(@NonNull CoordinatorLayout rootView, @NonNull Button btnCancel,
      @NonNull Button btnCreateCard, @NonNull Button btnEditBarcode,
      @NonNull EditText cardBarcodeTextView, @NonNull EditText cardDescriptionEditText,
      @NonNull EditText cardPinEditText, @NonNull TableRow cardPinRow,
      @NonNull EditText cardTitleEditText, @NonNull TableRow cardTitleRow,
      @NonNull TextView giftCardWarningText, @NonNull TableRow storeNameRow,
      @NonNull TextView storeNameTextView) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnCreateCard = btnCreateCard;
    this.btnEditBarcode = btnEditBarcode;
    this.cardBarcodeTextView = cardBarcodeTextView;
    this.cardDescriptionEditText = cardDescriptionEditText;
    this.cardPinEditText = cardPinEditText;
    this.cardPinRow = cardPinRow;
    this.cardTitleEditText = cardTitleEditText;
    this.cardTitleRow = cardTitleRow;
    this.giftCardWarningText = giftCardWarningText;
    this.storeNameRow = storeNameRow;
    this.storeNameTextView = storeNameTextView;
  }

  /**
   * Narrows the return type to CoordinatorLayout, so callers need no cast.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so layout params from the root's layout_* attributes
   * are not created.
   */
  @NonNull
  public static AddcardFormLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes false to the inflater so that it returns the layout's own root even when a parent is
   * given; the parent only supplies layout params. Attaching happens afterwards with addView,
   * which is why a true flag needs a non-null parent.
   */
  @NonNull
  public static AddcardFormLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.addcard_form_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException rather than returning null when a required child is absent.
   */
  @NonNull
  public static AddcardFormLayoutBinding bind(@NonNull View rootView) {
    // Tracks the id currently being looked up, so that the code after the labeled block can name
    // the missing view.
    int id;
    missingId: {
      // Lookups search only the root's descendants, never the root itself; each result is cast to
      // the declared type on assignment.
      id = R.id.btn_cancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_create_card;
      Button btnCreateCard = ViewBindings.findChildViewById(rootView, id);
      if (btnCreateCard == null) {
        break missingId;
      }

      id = R.id.btn_edit_barcode;
      Button btnEditBarcode = ViewBindings.findChildViewById(rootView, id);
      if (btnEditBarcode == null) {
        break missingId;
      }

      id = R.id.card_barcode_text_view;
      EditText cardBarcodeTextView = ViewBindings.findChildViewById(rootView, id);
      if (cardBarcodeTextView == null) {
        break missingId;
      }

      id = R.id.card_description_edit_text;
      EditText cardDescriptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (cardDescriptionEditText == null) {
        break missingId;
      }

      id = R.id.card_pin_edit_text;
      EditText cardPinEditText = ViewBindings.findChildViewById(rootView, id);
      if (cardPinEditText == null) {
        break missingId;
      }

      id = R.id.card_pin_row;
      TableRow cardPinRow = ViewBindings.findChildViewById(rootView, id);
      if (cardPinRow == null) {
        break missingId;
      }

      id = R.id.card_title_edit_text;
      EditText cardTitleEditText = ViewBindings.findChildViewById(rootView, id);
      if (cardTitleEditText == null) {
        break missingId;
      }

      id = R.id.card_title_row;
      TableRow cardTitleRow = ViewBindings.findChildViewById(rootView, id);
      if (cardTitleRow == null) {
        break missingId;
      }

      id = R.id.gift_card_warning_text;
      TextView giftCardWarningText = ViewBindings.findChildViewById(rootView, id);
      if (giftCardWarningText == null) {
        break missingId;
      }

      id = R.id.store_name_row;
      TableRow storeNameRow = ViewBindings.findChildViewById(rootView, id);
      if (storeNameRow == null) {
        break missingId;
      }

      id = R.id.store_name_text_view;
      TextView storeNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (storeNameTextView == null) {
        break missingId;
      }

      // All twelve lookups succeeded. The root cast throws ClassCastException if the layout's root
      // is not a CoordinatorLayout.
      return new AddcardFormLayoutBinding((CoordinatorLayout) rootView, btnCancel, btnCreateCard,
          btnEditBarcode, cardBarcodeTextView, cardDescriptionEditText, cardPinEditText, cardPinRow,
          cardTitleEditText, cardTitleRow, giftCardWarningText, storeNameRow, storeNameTextView);
    }
    // For example, if the first eleven lookups succeed and store_name_text_view is missing, id
    // still holds R.id.store_name_text_view, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
