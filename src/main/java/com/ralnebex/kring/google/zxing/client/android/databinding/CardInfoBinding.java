/*
 * Gives typed, non-null access to the views of the card_info layout, whose root must be a
 * CoordinatorLayout. Callers either inflate the layout with one of the two inflate methods, both
 * of which end in bind, or pass an already inflated root straight to bind. bind looks up 31
 * descendant views by id in a fixed order and creates the object only when all of them exist. The
 * first absent id stops the search and is reported in a NullPointerException. After that the
 * instance holds only final references, so every field keeps pointing at the same view objects.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.utilities.ui.ContentWrapViewPager;
import com.calmera.utilities.ui.ObservableScrollView;
import com.calmera.utilities.ui.SlidingTabLayout;

public final class CardInfoBinding implements ViewBinding {
  /**
   * The inflated layout root, kept private and exposed through getRoot. bind casts the view it is
   * given to CoordinatorLayout, so a root of any other type fails with a ClassCastException, but
   * only after every lookup has passed.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bannerLinearLayout;

  @NonNull
  public final ContentWrapViewPager cardDetailsPager;

  @NonNull
  public final AppCompatButton cardInfoAddReminder;

  @NonNull
  public final TextView cardInfoEditNote;

  @NonNull
  public final ConstraintLayout cardInfoEditReminder;

  @NonNull
  public final TextView cardInfoEditReminderTitle;

  @NonNull
  public final TextView cardInfoEditStoreAddr;

  @NonNull
  public final TextView cardInfoEditStoreName;

  @NonNull
  public final TextView cardInfoErrorNote;

  @NonNull
  public final ConstraintLayout cardInfoErrorReminder;

  @NonNull
  public final TextView cardInfoErrorReminderTitle;

  @NonNull
  public final TextView cardInfoErrorStoreAddr;

  @NonNull
  public final TextView cardInfoErrorStoreName;

  @NonNull
  public final LinearLayout cardInfoLinearLayout;

  @NonNull
  public final AppCompatButton cardInfoNewList;

  @NonNull
  public final FrameLayout cardInfoRoot;

  @NonNull
  public final ObservableScrollView cardInfoScrollView;

  @NonNull
  public final WebView cardInfoWebView;

  @NonNull
  public final FrameLayout cardInfoWebViewContainer;

  @NonNull
  public final LinearLayout clientRetailerView;

  @NonNull
  public final Button followStoreButton;

  @NonNull
  public final TextView networkRequiredReminder;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout retailerDetailsHeader;

  @NonNull
  public final ImageView retailerIcon;

  @NonNull
  public final TextView retailerName;

  @NonNull
  public final FrameLayout scrollToTopContainer;

  @NonNull
  public final ListView shoppingListView;

  @NonNull
  public final SlidingTabLayout slidingTabs;

  @NonNull
  public final TextView storeInfoTextView;

  @NonNull
  public final ImageView storeLogoImageView;

  /**
   * Private, so bind is the only way to get an instance, which keeps the non-null guarantee on
   * every field. The parameter order matches both the field order and the order of lookups in
   * bind.
   */
  private CardInfoBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bannerLinearLayout, @NonNull ContentWrapViewPager cardDetailsPager,
      @NonNull AppCompatButton cardInfoAddReminder, @NonNull TextView cardInfoEditNote,
      @NonNull ConstraintLayout cardInfoEditReminder, @NonNull TextView cardInfoEditReminderTitle,
      @NonNull TextView cardInfoEditStoreAddr, @NonNull TextView cardInfoEditStoreName,
      @NonNull TextView cardInfoErrorNote, @NonNull ConstraintLayout cardInfoErrorReminder,
      @NonNull TextView cardInfoErrorReminderTitle, @NonNull TextView cardInfoErrorStoreAddr,
      @NonNull TextView cardInfoErrorStoreName, @NonNull LinearLayout cardInfoLinearLayout,
      @NonNull AppCompatButton cardInfoNewList, @NonNull FrameLayout cardInfoRoot,
      @NonNull ObservableScrollView cardInfoScrollView, @NonNull WebView cardInfoWebView,
      @NonNull FrameLayout cardInfoWebViewContainer, @NonNull LinearLayout clientRetailerView,
      @NonNull Button followStoreButton, @NonNull TextView networkRequiredReminder,
      @NonNull ProgressBar progressBar, @NonNull ConstraintLayout retailerDetailsHeader,
      @NonNull ImageView retailerIcon, @NonNull TextView retailerName,
      @NonNull FrameLayout scrollToTopContainer, @NonNull ListView shoppingListView,
      @NonNull SlidingTabLayout slidingTabs, @NonNull TextView storeInfoTextView,
      @NonNull ImageView storeLogoImageView) {
    this.rootView = rootView;
    this.bannerLinearLayout = bannerLinearLayout;
    this.cardDetailsPager = cardDetailsPager;
    this.cardInfoAddReminder = cardInfoAddReminder;
    this.cardInfoEditNote = cardInfoEditNote;
    this.cardInfoEditReminder = cardInfoEditReminder;
    this.cardInfoEditReminderTitle = cardInfoEditReminderTitle;
    this.cardInfoEditStoreAddr = cardInfoEditStoreAddr;
    this.cardInfoEditStoreName = cardInfoEditStoreName;
    this.cardInfoErrorNote = cardInfoErrorNote;
    this.cardInfoErrorReminder = cardInfoErrorReminder;
    this.cardInfoErrorReminderTitle = cardInfoErrorReminderTitle;
    this.cardInfoErrorStoreAddr = cardInfoErrorStoreAddr;
    this.cardInfoErrorStoreName = cardInfoErrorStoreName;
    this.cardInfoLinearLayout = cardInfoLinearLayout;
    this.cardInfoNewList = cardInfoNewList;
    this.cardInfoRoot = cardInfoRoot;
    this.cardInfoScrollView = cardInfoScrollView;
    this.cardInfoWebView = cardInfoWebView;
    this.cardInfoWebViewContainer = cardInfoWebViewContainer;
    this.clientRetailerView = clientRetailerView;
    this.followStoreButton = followStoreButton;
    this.networkRequiredReminder = networkRequiredReminder;
    this.progressBar = progressBar;
    this.retailerDetailsHeader = retailerDetailsHeader;
    this.retailerIcon = retailerIcon;
    this.retailerName = retailerName;
    this.scrollToTopContainer = scrollToTopContainer;
    this.shoppingListView = shoppingListView;
    this.slidingTabs = slidingTabs;
    this.storeInfoTextView = storeInfoTextView;
    this.storeLogoImageView = storeLogoImageView;
  }

  /**
   * Returns the same root view on each call, the one bind received, which is the top of the
   * hierarchy holding every view field.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching, so the root gets no layout parameters from a
   * container and the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static CardInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Builds the binding from R.layout.card_info. When attachToParent is true, parent must be
   * non-null, since it is used directly to add the root.
   */
  @NonNull
  public static CardInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but with attach set to false lets the inflater give the root
    // layout parameters from parent while leaving attaching to the next step. The call then
    // returns the layout's own root rather than parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.card_info, parent, false);
    // Attaching after inflation, rather than inside inflate, keeps root pointing at the layout's
    // own top view; addView places it as the last child of parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds an existing view tree to a new instance without inflating anything. rootView must be the
   * top view of a card_info layout, and the views are searched for beneath it rather than on it.
   */
  @NonNull
  public static CardInfoBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. Because it is set before each search, after a break
    // it names exactly the view that was not found, and every path to the throw assigns it first.
    int id;
    // Each successful lookup falls through to the next, and any failed one breaks out of this
    // labeled block to the error code below. The return inside is therefore reached only when all
    // 31 views exist.
    missingId: {
      // Lookups run in field order, and only the first missing view is reported. If both
      // card_info_edit_note and progress_bar were absent, id would still hold
      // R.id.card_info_edit_note when the block is left, and only that name would appear in the
      // message.
      id = R.id.banner_linear_layout;
      LinearLayout bannerLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (bannerLinearLayout == null) {
        break missingId;
      }

      id = R.id.card_details_pager;
      ContentWrapViewPager cardDetailsPager = ViewBindings.findChildViewById(rootView, id);
      if (cardDetailsPager == null) {
        break missingId;
      }

      id = R.id.card_info_add_reminder;
      AppCompatButton cardInfoAddReminder = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoAddReminder == null) {
        break missingId;
      }

      id = R.id.card_info_edit_note;
      TextView cardInfoEditNote = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoEditNote == null) {
        break missingId;
      }

      id = R.id.card_info_edit_reminder;
      ConstraintLayout cardInfoEditReminder = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoEditReminder == null) {
        break missingId;
      }

      id = R.id.card_info_edit_reminder_title;
      TextView cardInfoEditReminderTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoEditReminderTitle == null) {
        break missingId;
      }

      id = R.id.card_info_edit_store_addr;
      TextView cardInfoEditStoreAddr = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoEditStoreAddr == null) {
        break missingId;
      }

      id = R.id.card_info_edit_store_name;
      TextView cardInfoEditStoreName = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoEditStoreName == null) {
        break missingId;
      }

      id = R.id.card_info_error_note;
      TextView cardInfoErrorNote = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoErrorNote == null) {
        break missingId;
      }

      id = R.id.card_info_error_reminder;
      ConstraintLayout cardInfoErrorReminder = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoErrorReminder == null) {
        break missingId;
      }

      id = R.id.card_info_error_reminder_title;
      TextView cardInfoErrorReminderTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoErrorReminderTitle == null) {
        break missingId;
      }

      id = R.id.card_info_error_store_addr;
      TextView cardInfoErrorStoreAddr = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoErrorStoreAddr == null) {
        break missingId;
      }

      id = R.id.card_info_error_store_name;
      TextView cardInfoErrorStoreName = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoErrorStoreName == null) {
        break missingId;
      }

      id = R.id.card_info_linear_layout;
      LinearLayout cardInfoLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoLinearLayout == null) {
        break missingId;
      }

      id = R.id.card_info_new_list;
      AppCompatButton cardInfoNewList = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoNewList == null) {
        break missingId;
      }

      id = R.id.card_info_root;
      FrameLayout cardInfoRoot = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoRoot == null) {
        break missingId;
      }

      id = R.id.card_info_scroll_view;
      ObservableScrollView cardInfoScrollView = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoScrollView == null) {
        break missingId;
      }

      id = R.id.card_info_web_view;
      WebView cardInfoWebView = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoWebView == null) {
        break missingId;
      }

      id = R.id.card_info_web_view_container;
      FrameLayout cardInfoWebViewContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoWebViewContainer == null) {
        break missingId;
      }

      id = R.id.client_retailer_view;
      LinearLayout clientRetailerView = ViewBindings.findChildViewById(rootView, id);
      if (clientRetailerView == null) {
        break missingId;
      }

      id = R.id.follow_store_button;
      Button followStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (followStoreButton == null) {
        break missingId;
      }

      id = R.id.network_required_reminder;
      TextView networkRequiredReminder = ViewBindings.findChildViewById(rootView, id);
      if (networkRequiredReminder == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // These three ids use camelCase names in the resources, unlike the rest; the field names
      // come out the same either way.
      id = R.id.retailerDetailsHeader;
      ConstraintLayout retailerDetailsHeader = ViewBindings.findChildViewById(rootView, id);
      if (retailerDetailsHeader == null) {
        break missingId;
      }

      id = R.id.retailerIcon;
      ImageView retailerIcon = ViewBindings.findChildViewById(rootView, id);
      if (retailerIcon == null) {
        break missingId;
      }

      id = R.id.retailerName;
      TextView retailerName = ViewBindings.findChildViewById(rootView, id);
      if (retailerName == null) {
        break missingId;
      }

      id = R.id.scroll_to_top_container;
      FrameLayout scrollToTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollToTopContainer == null) {
        break missingId;
      }

      id = R.id.shopping_list_view;
      ListView shoppingListView = ViewBindings.findChildViewById(rootView, id);
      if (shoppingListView == null) {
        break missingId;
      }

      id = R.id.sliding_tabs;
      SlidingTabLayout slidingTabs = ViewBindings.findChildViewById(rootView, id);
      if (slidingTabs == null) {
        break missingId;
      }

      id = R.id.store_info_text_view;
      TextView storeInfoTextView = ViewBindings.findChildViewById(rootView, id);
      if (storeInfoTextView == null) {
        break missingId;
      }

      id = R.id.store_logo_image_view;
      ImageView storeLogoImageView = ViewBindings.findChildViewById(rootView, id);
      if (storeLogoImageView == null) {
        break missingId;
      }

      // rootView is cast only here, after every lookup, so a wrong root type shows up as a
      // ClassCastException rather than as the missing-view error.
      return new CardInfoBinding((CoordinatorLayout) rootView, bannerLinearLayout, cardDetailsPager,
          cardInfoAddReminder, cardInfoEditNote, cardInfoEditReminder, cardInfoEditReminderTitle,
          cardInfoEditStoreAddr, cardInfoEditStoreName, cardInfoErrorNote, cardInfoErrorReminder,
          cardInfoErrorReminderTitle, cardInfoErrorStoreAddr, cardInfoErrorStoreName,
          cardInfoLinearLayout, cardInfoNewList, cardInfoRoot, cardInfoScrollView, cardInfoWebView,
          cardInfoWebViewContainer, clientRetailerView, followStoreButton, networkRequiredReminder,
          progressBar, retailerDetailsHeader, retailerIcon, retailerName, scrollToTopContainer,
          shoppingListView, slidingTabs, storeInfoTextView, storeLogoImageView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name. In the example
    // above, the message would end with <package>:id/card_info_edit_note.
    String missingId = rootView.getResources().getResourceName(id);
    // An absent required view is reported as a NullPointerException, so a caller binding a tree
    // that lacks any of the 31 ids gets this exception instead of an object with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
