/*
 * Binds the add-card screen's layout, whose root is a ScrollView, to typed references to the root
 * and thirteen of its children. A caller gets an instance from inflate, which builds the view tree
 * from the layout resource and hands it to bind, or calls bind directly on a tree that already
 * exists. bind looks up each child by id, in the order of the id names, and stops at the first one
 * it cannot find. As a result, a returned binding always has every field set, and a missing view
 * raises an exception that names its id.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

@SuppressWarnings("all")
public final class AddCardActivityBinding implements ViewBinding {
  /**
   * Stays private and is returned by getRoot. It is the same object as addCardScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * bind does not look this view up as a child; it assigns the root view itself here, so this
   * field and getRoot always refer to one ScrollView.
   */
  @NonNull
  public final ScrollView addCardScrollView;

  @NonNull
  public final EditText balanceEditText;

  @NonNull
  public final TextView barcodeLabel;

  @NonNull
  public final EditText descriptionEditText;

  @NonNull
  public final EditText etBarcode;

  @NonNull
  public final TableRow giftCardBalanceRow;

  @NonNull
  public final TableRow giftCardPinRow;

  @NonNull
  public final Switch hasBarcodeSwitch;

  @NonNull
  public final Switch isGiftCardSwitch;

  @NonNull
  public final EditText pinEditText;

  @NonNull
  public final TextView programSelector;

  @NonNull
  public final TextView scanBarcodeButton;

  @NonNull
  public final EditText storeNameEditText;

  @NonNull
  public final TableRow storeNameRow;

  /**
   * The constructor is private, so instances come only from bind, and bind checks every reference
   * for null before passing it.
   */
  private AddCardActivityBinding(@NonNull ScrollView rootView,
      @NonNull ScrollView addCardScrollView, @NonNull EditText balanceEditText,
      @NonNull TextView barcodeLabel, @NonNull EditText descriptionEditText,
      @NonNull EditText etBarcode, @NonNull TableRow giftCardBalanceRow,
      @NonNull TableRow giftCardPinRow, @NonNull Switch hasBarcodeSwitch,
      @NonNull Switch isGiftCardSwitch, @NonNull EditText pinEditText,
      @NonNull TextView programSelector, @NonNull TextView scanBarcodeButton,
      @NonNull EditText storeNameEditText, @NonNull TableRow storeNameRow) {
    this.rootView = rootView;
    this.addCardScrollView = addCardScrollView;
    this.balanceEditText = balanceEditText;
    this.barcodeLabel = barcodeLabel;
    this.descriptionEditText = descriptionEditText;
    this.etBarcode = etBarcode;
    this.giftCardBalanceRow = giftCardBalanceRow;
    this.giftCardPinRow = giftCardPinRow;
    this.hasBarcodeSwitch = hasBarcodeSwitch;
    this.isGiftCardSwitch = isGiftCardSwitch;
    this.pinEditText = pinEditText;
    this.programSelector = programSelector;
    this.scanBarcodeButton = scanBarcodeButton;
    this.storeNameEditText = storeNameEditText;
    this.storeNameRow = storeNameRow;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Behaves the same as inflate(inflater, null, false). With no parent, the layout_* attributes on
   * the layout's root cannot become layout params, and the tree stays unattached.
   */
  @NonNull
  public static AddCardActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is always told not to attach, so parent only supplies the root's layout params
   * and the inflater returns the layout's own root rather than the parent. Attaching is done
   * afterwards with addView, so a true flag requires a non-null parent.
   */
  @NonNull
  public static AddCardActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_card_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddCardActivityBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. Every break comes right after its assignment, so on
    // failure this id names exactly the first missing view.
    int id;
    // A break from this labeled block skips the return and falls through to the throw below.
    missingId: {
      // This is an unchecked cast: a root that is not a ScrollView fails here with
      // ClassCastException before any id is tried.
      ScrollView addCardScrollView = (ScrollView) rootView;

      id = R.id.balance_edit_text;
      // findChildViewById searches only beneath rootView, so the root's own id never matches, and
      // it returns null when no descendant has the id. The assignment casts the result, so a view
      // of another type under this id throws ClassCastException.
      EditText balanceEditText = ViewBindings.findChildViewById(rootView, id);
      if (balanceEditText == null) {
        break missingId;
      }

      id = R.id.barcode_label;
      TextView barcodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (barcodeLabel == null) {
        break missingId;
      }

      id = R.id.description_edit_text;
      EditText descriptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionEditText == null) {
        break missingId;
      }

      id = R.id.et_barcode;
      EditText etBarcode = ViewBindings.findChildViewById(rootView, id);
      if (etBarcode == null) {
        break missingId;
      }

      id = R.id.gift_card_balance_row;
      TableRow giftCardBalanceRow = ViewBindings.findChildViewById(rootView, id);
      if (giftCardBalanceRow == null) {
        break missingId;
      }

      id = R.id.gift_card_pin_row;
      TableRow giftCardPinRow = ViewBindings.findChildViewById(rootView, id);
      if (giftCardPinRow == null) {
        break missingId;
      }

      id = R.id.has_barcode_switch;
      Switch hasBarcodeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (hasBarcodeSwitch == null) {
        break missingId;
      }

      id = R.id.is_gift_card_switch;
      Switch isGiftCardSwitch = ViewBindings.findChildViewById(rootView, id);
      if (isGiftCardSwitch == null) {
        break missingId;
      }

      id = R.id.pin_edit_text;
      EditText pinEditText = ViewBindings.findChildViewById(rootView, id);
      if (pinEditText == null) {
        break missingId;
      }

      id = R.id.program_selector;
      TextView programSelector = ViewBindings.findChildViewById(rootView, id);
      if (programSelector == null) {
        break missingId;
      }

      id = R.id.scan_barcode_button;
      TextView scanBarcodeButton = ViewBindings.findChildViewById(rootView, id);
      if (scanBarcodeButton == null) {
        break missingId;
      }

      id = R.id.store_name_edit_text;
      EditText storeNameEditText = ViewBindings.findChildViewById(rootView, id);
      if (storeNameEditText == null) {
        break missingId;
      }

      id = R.id.store_name_row;
      TableRow storeNameRow = ViewBindings.findChildViewById(rootView, id);
      if (storeNameRow == null) {
        break missingId;
      }

      // Reaching this return means all thirteen lookups returned non-null views.
      return new AddCardActivityBinding((ScrollView) rootView, addCardScrollView, balanceEditText,
          barcodeLabel, descriptionEditText, etBarcode, giftCardBalanceRow, giftCardPinRow,
          hasBarcodeSwitch, isGiftCardSwitch, pinEditText, programSelector, scanBarcodeButton,
          storeNameEditText, storeNameRow);
    }
    // For example, if balance_edit_text and barcode_label resolve but description_edit_text does
    // not, id still holds R.id.description_edit_text. The message then ends with that id's full
    // name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
