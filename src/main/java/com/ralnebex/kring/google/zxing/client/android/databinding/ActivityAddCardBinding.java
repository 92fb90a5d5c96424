/*
 * Gives typed access to the twenty required views of the activity_add_card layout, whose root is a
 * CoordinatorLayout. The inflate overloads build the view tree and pass its root to bind. bind
 * looks up each view by ID, in the order the fields are declared, then calls the private
 * constructor. If any lookup returns null, bind stops and throws a NullPointerException naming
 * that ID, so no binding is ever built with a view missing.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * View binding for the add card activity layout.
 */
public final class ActivityAddCardBinding implements ViewBinding {
  /**
   * The root view, same as {@link #getRoot()}.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The scroll view holding the add card form.
   */
  @NonNull
  public final ScrollView addCardScrollView;

  /**
   * The EditText for the barcode entry.
   */
  @NonNull
  public final EditText barCodeEditText;

  /**
   * A container for the barcode entry view.
   */
  @NonNull
  public final ConstraintLayout barcodeLayout;

  /**
   * The cancel button.
   */
  @NonNull
  public final Button cancel;

  /**
   * The EditText for the card description.
   */
  @NonNull
  public final EditText descriptionEditText;

  /**
   * The title for the description entry.
   */
  @NonNull
  public final TextView descriptionTitle;

  /**
   * A container for a fragment.
   */
  @NonNull
  public final FragmentContainerView fragmentContainer;

  /**
   * The switch telling whether the card has a barcode.
   */
  @NonNull
  public final SwitchCompat hasBarcodeSwitch;

  /**
   * The title for the barcode switch.
   */
  @NonNull
  public final TextView hasBarcodeTitle;

  /**
   * The info icon.
   */
  @NonNull
  public final ImageView infoImage;

  /**
   * The EditText for the membership entry.
   */
  @NonNull
  public final EditText membershipEditText;

  /**
   * A container for the membership entry view.
   */
  @NonNull
  public final ConstraintLayout membershipLayout;

  /**
   * The title for the membership entry.
   */
  @NonNull
  public final TextView membershipTitle;

  /**
   * A divider in the middle of the form.
   */
  @NonNull
  public final View midBreak;

  /**
   * The next button.
   */
  @NonNull
  public final AppCompatButton nextButton;

  /**
   * The retailer icon.
   */
  @NonNull
  public final ImageView retailerIcon;

  /**
   * The scan card text.
   */
  @NonNull
  public final TextView scanCardText;

  /**
   * The scan icon.
   */
  @NonNull
  public final ImageView scanIcon;

  /**
   * A container for the toggle controls.
   */
  @NonNull
  public final ConstraintLayout toggleLayouts;

  /**
   * A divider at the top of the form.
   */
  @NonNull
  public final View topBreak;

  /**
   * Private, so instances come only from bind. Several parameters share a type (three EditTexts,
   * four TextViews, three ImageViews, three ConstraintLayouts), so the argument order in bind must
   * match this list: a swap would still compile but bind the wrong view.
   */
  private ActivityAddCardBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ScrollView addCardScrollView, @NonNull EditText barCodeEditText,
      @NonNull ConstraintLayout barcodeLayout, @NonNull Button cancel,
      @NonNull EditText descriptionEditText, @NonNull TextView descriptionTitle,
      @NonNull FragmentContainerView fragmentContainer, @NonNull SwitchCompat hasBarcodeSwitch,
      @NonNull TextView hasBarcodeTitle, @NonNull ImageView infoImage,
      @NonNull EditText membershipEditText, @NonNull ConstraintLayout membershipLayout,
      @NonNull TextView membershipTitle, @NonNull View midBreak,
      @NonNull AppCompatButton nextButton, @NonNull ImageView retailerIcon,
      @NonNull TextView scanCardText, @NonNull ImageView scanIcon,
      @NonNull ConstraintLayout toggleLayouts, @NonNull View topBreak) {
    this.rootView = rootView;
    this.addCardScrollView = addCardScrollView;
    this.barCodeEditText = barCodeEditText;
    this.barcodeLayout = barcodeLayout;
    this.cancel = cancel;
    this.descriptionEditText = descriptionEditText;
    this.descriptionTitle = descriptionTitle;
    this.fragmentContainer = fragmentContainer;
    this.hasBarcodeSwitch = hasBarcodeSwitch;
    this.hasBarcodeTitle = hasBarcodeTitle;
    this.infoImage = infoImage;
    this.membershipEditText = membershipEditText;
    this.membershipLayout = membershipLayout;
    this.membershipTitle = membershipTitle;
    this.midBreak = midBreak;
    this.nextButton = nextButton;
    this.retailerIcon = retailerIcon;
    this.scanCardText = scanCardText;
    this.scanIcon = scanIcon;
    this.toggleLayouts = toggleLayouts;
    this.topBreak = topBreak;
  }

  /**
   * Returns the CoordinatorLayout that was passed to bind, not a copy or a lookup.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root is left detached and gets no parent-derived layout params.
   */
  @NonNull
  public static ActivityAddCardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent reaches the inflater only for layout params. Attachment is a separate addView when
   * attachToParent is true, so parent must be non-null in that case.
   */
  @NonNull
  public static ActivityAddCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_add_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddCardBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so after a break it still holds the ID that failed.
    int id;
    // Each step breaks out of this labeled block on null, so the code after the block runs only
    // for a missing view.
    missingId: {
      id = R.id.add_card_scroll_view;
      ScrollView addCardScrollView = ViewBindings.findChildViewById(rootView, id);
      if (addCardScrollView == null) {
        break missingId;
      }

      id = R.id.barCodeEditText;
      // The found view is cast to the variable's type, so a view with this ID but a different
      // class throws ClassCastException rather than breaking out.
      EditText barCodeEditText = ViewBindings.findChildViewById(rootView, id);
      if (barCodeEditText == null) {
        break missingId;
      }

      id = R.id.barcodeLayout;
      ConstraintLayout barcodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (barcodeLayout == null) {
        break missingId;
      }

      id = R.id.cancel;
      // cancel is typed as Button, so any Button subclass with this ID is accepted.
      Button cancel = ViewBindings.findChildViewById(rootView, id);
      if (cancel == null) {
        break missingId;
      }

      id = R.id.descriptionEditText;
      EditText descriptionEditText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionEditText == null) {
        break missingId;
      }

      id = R.id.descriptionTitle;
      TextView descriptionTitle = ViewBindings.findChildViewById(rootView, id);
      if (descriptionTitle == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      // The container view must exist when bind runs; nothing here touches the fragment it may
      // host.
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.hasBarcodeSwitch;
      // The view with this ID must be a SwitchCompat, or the assignment throws ClassCastException.
      SwitchCompat hasBarcodeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (hasBarcodeSwitch == null) {
        break missingId;
      }

      id = R.id.hasBarcodeTitle;
      TextView hasBarcodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (hasBarcodeTitle == null) {
        break missingId;
      }

      id = R.id.infoImage;
      ImageView infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      id = R.id.membershipEditText;
      EditText membershipEditText = ViewBindings.findChildViewById(rootView, id);
      if (membershipEditText == null) {
        break missingId;
      }

      id = R.id.membershipLayout;
      ConstraintLayout membershipLayout = ViewBindings.findChildViewById(rootView, id);
      if (membershipLayout == null) {
        break missingId;
      }

      id = R.id.membershipTitle;
      TextView membershipTitle = ViewBindings.findChildViewById(rootView, id);
      if (membershipTitle == null) {
        break missingId;
      }

      id = R.id.midBreak;
      // midBreak is typed as plain View, so any widget with this ID satisfies the lookup; only its
      // absence fails.
      View midBreak = ViewBindings.findChildViewById(rootView, id);
      if (midBreak == null) {
        break missingId;
      }

      id = R.id.nextButton;
      // nextButton must be an AppCompatButton, a stricter type than the Button required for
      // cancel.
      AppCompatButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.retailerIcon;
      ImageView retailerIcon = ViewBindings.findChildViewById(rootView, id);
      if (retailerIcon == null) {
        break missingId;
      }

      id = R.id.scanCardText;
      TextView scanCardText = ViewBindings.findChildViewById(rootView, id);
      if (scanCardText == null) {
        break missingId;
      }

      id = R.id.scanIcon;
      ImageView scanIcon = ViewBindings.findChildViewById(rootView, id);
      if (scanIcon == null) {
        break missingId;
      }

      id = R.id.toggleLayouts;
      ConstraintLayout toggleLayouts = ViewBindings.findChildViewById(rootView, id);
      if (toggleLayouts == null) {
        break missingId;
      }

      id = R.id.topBreak;
      // topBreak is the last lookup, so reaching the return below means all twenty views were
      // found.
      View topBreak = ViewBindings.findChildViewById(rootView, id);
      if (topBreak == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, so a layout with another root type throws
      // ClassCastException here.
      return new ActivityAddCardBinding((CoordinatorLayout) rootView, addCardScrollView,
          barCodeEditText, barcodeLayout, cancel, descriptionEditText, descriptionTitle,
          fragmentContainer, hasBarcodeSwitch, hasBarcodeTitle, infoImage, membershipEditText,
          membershipLayout, membershipTitle, midBreak, nextButton, retailerIcon, scanCardText,
          scanIcon, toggleLayouts, topBreak);
    }
    // Reached only by a break. For example, if membershipEditText is missing, id holds
    // R.id.membershipEditText and the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
