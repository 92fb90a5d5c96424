/*
 * Ties the activity_card_info layout to typed view references so callers reach its widgets as
 * fields instead of searching for them one by one. Both inflate overloads build the view tree and
 * hand it to bind. bind looks up each required child by ID in a fixed order, then either passes
 * all of them to the private constructor or throws on the first one it cannot find. The resulting
 * object holds nothing but view references, each set once in the constructor and never changed
 * afterwards.
 */
package com.ralnebex.kring.google.zxing.client.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.utilities.ui.ContentWrapViewPager;
import com.calmera.utilities.ui.ObservableScrollView;
import com.calmera.utilities.ui.SlidingTabLayout;

/**
 * Instances come only from bind, because the constructor is private, so every public field refers
 * to a view that was actually found in the layout.
 */
public final class ActivityCardInfoBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, the method the ViewBinding interface requires.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout accountLinkingFrame;

  @NonNull
  public final ContentWrapViewPager cardDetailsPager;

  @NonNull
  public final LinearLayout cardInfoLinearLayout;

  /**
   * Refers to the same FrameLayout object as rootView; bind takes it from the root itself rather
   * than from a child lookup.
   */
  @NonNull
  public final FrameLayout cardInfoRoot;

  @NonNull
  public final ObservableScrollView cardInfoScrollView;

  @NonNull
  public final WebView cardInfoWebView;

  @NonNull
  public final FrameLayout cardInfoWebViewContainer;

  @NonNull
  public final TextView cardLinkingMessage;

  @NonNull
  public final LinearLayout clientRetailerView;

  @NonNull
  public final ImageButton favoriteStoreButton;

  @NonNull
  public final Button followStoreButton;

  @NonNull
  public final Button linkCard;

  @NonNull
  public final Button locateStoreButton;

  @NonNull
  public final TextView networkRequiredReminder;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Button purchaseHistoryButton;

  @NonNull
  public final TextView savingsTextTextView;

  @NonNull
  public final FrameLayout scrollToTopContainer;

  @NonNull
  public final Button shoppingListButton;

  @NonNull
  public final ListView shoppingListView;

  @NonNull
  public final SlidingTabLayout slidingTabs;

  @NonNull
  public final TextView storeInfoTextView;

  @NonNull
  public final ImageView storeLogoImageView;

  private ActivityCardInfoBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout accountLinkingFrame, @NonNull ContentWrapViewPager cardDetailsPager,
      @NonNull LinearLayout cardInfoLinearLayout, @NonNull FrameLayout cardInfoRoot,
      @NonNull ObservableScrollView cardInfoScrollView, @NonNull WebView cardInfoWebView,
      @NonNull FrameLayout cardInfoWebViewContainer, @NonNull TextView cardLinkingMessage,
      @NonNull LinearLayout clientRetailerView, @NonNull ImageButton favoriteStoreButton,
      @NonNull Button followStoreButton, @NonNull Button linkCard, @NonNull Button locateStoreButton,
      @NonNull TextView networkRequiredReminder, @NonNull ProgressBar progressBar,
      @NonNull Button purchaseHistoryButton, @NonNull TextView savingsTextTextView,
      @NonNull FrameLayout scrollToTopContainer, @NonNull Button shoppingListButton,
      @NonNull ListView shoppingListView, @NonNull SlidingTabLayout slidingTabs,
      @NonNull TextView storeInfoTextView, @NonNull ImageView storeLogoImageView) {
    this.rootView = rootView;
    this.accountLinkingFrame = accountLinkingFrame;
    this.cardDetailsPager = cardDetailsPager;
    this.cardInfoLinearLayout = cardInfoLinearLayout;
    this.cardInfoRoot = cardInfoRoot;
    this.cardInfoScrollView = cardInfoScrollView;
    this.cardInfoWebView = cardInfoWebView;
    this.cardInfoWebViewContainer = cardInfoWebViewContainer;
    this.cardLinkingMessage = cardLinkingMessage;
    this.clientRetailerView = clientRetailerView;
    this.favoriteStoreButton = favoriteStoreButton;
    this.followStoreButton = followStoreButton;
    this.linkCard = linkCard;
    this.locateStoreButton = locateStoreButton;
    this.networkRequiredReminder = networkRequiredReminder;
    this.progressBar = progressBar;
    this.purchaseHistoryButton = purchaseHistoryButton;
    this.savingsTextTextView = savingsTextTextView;
    this.scrollToTopContainer = scrollToTopContainer;
    this.shoppingListButton = shoppingListButton;
    this.shoppingListView = shoppingListView;
    this.slidingTabs = slidingTabs;
    this.storeInfoTextView = storeInfoTextView;
    this.storeLogoImageView = storeLogoImageView;
  }

  /**
   * Returns the top-level FrameLayout, which the caller must add to the screen itself when the
   * binding was inflated without attaching.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no parent-specific layout
   * parameters and the caller must place it in a hierarchy.
   */
  @NonNull
  public static ActivityCardInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false, since the attach step calls
   * parent.addView directly.
   */
  @NonNull
  public static ActivityCardInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the inflater generate layout parameters from
    // that parent without adding the view, so the root is sized as the parent expects.
    View root = inflater.inflate(R.layout.activity_card_info, parent, false);
    // Attaching here, after inflation, keeps the value handed to bind as the inflated root; asking
    // the inflater to attach would make it return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    // If a required child is missing, bind throws after the view may already have been added to
    // parent.
    return bind(root);
  }

  /**
   * Also works on a view tree inflated elsewhere, provided its root is a FrameLayout and it
   * contains views for all 22 looked-up IDs with matching types.
   */
  @NonNull
  public static ActivityCardInfoBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress and is set before each search, so after a break it
    // names exactly the view that was missing.
    int id;
    // Each break leaves this labeled block, skipping the constructor call, and jumps to the error
    // code below; the block itself always ends in a return.
    missingId: {
      id = R.id.account_linking_frame;
      // ViewBindings.findChildViewById searches below the root and returns null when no view has
      // the ID; a view of another class with that ID fails here with ClassCastException rather
      // than returning null.
      FrameLayout accountLinkingFrame = ViewBindings.findChildViewById(rootView, id);
      if (accountLinkingFrame == null) {
        break missingId;
      }

      id = R.id.card_details_pager;
      ContentWrapViewPager cardDetailsPager = ViewBindings.findChildViewById(rootView, id);
      if (cardDetailsPager == null) {
        break missingId;
      }

      id = R.id.card_info_linear_layout;
      LinearLayout cardInfoLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (cardInfoLinearLayout == null) {
        break missingId;
      }

      // No lookup is needed for the root; the cast throws ClassCastException if the layout's top
      // element is not a FrameLayout, before any later child is searched.
      FrameLayout cardInfoRoot = (FrameLayout) rootView;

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

      id = R.id.card_linking_message;
      TextView cardLinkingMessage = ViewBindings.findChildViewById(rootView, id);
      if (cardLinkingMessage == null) {
        break missingId;
      }

      id = R.id.client_retailer_view;
      LinearLayout clientRetailerView = ViewBindings.findChildViewById(rootView, id);
      if (clientRetailerView == null) {
        break missingId;
      }

      id = R.id.favorite_store_button;
      ImageButton favoriteStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (favoriteStoreButton == null) {
        break missingId;
      }

      id = R.id.follow_store_button;
      Button followStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (followStoreButton == null) {
        break missingId;
      }

      id = R.id.link_card;
      Button linkCard = ViewBindings.findChildViewById(rootView, id);
      if (linkCard == null) {
        break missingId;
      }

      id = R.id.locate_store_button;
      Button locateStoreButton = ViewBindings.findChildViewById(rootView, id);
      if (locateStoreButton == null) {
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

      id = R.id.purchaseHistoryButton;
      Button purchaseHistoryButton = ViewBindings.findChildViewById(rootView, id);
      if (purchaseHistoryButton == null) {
        break missingId;
      }

      id = R.id.savings_text_text_view;
      TextView savingsTextTextView = ViewBindings.findChildViewById(rootView, id);
      if (savingsTextTextView == null) {
        break missingId;
      }

      id = R.id.scroll_to_top_container;
      FrameLayout scrollToTopContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollToTopContainer == null) {
        break missingId;
      }

      id = R.id.shoppingListButton;
      Button shoppingListButton = ViewBindings.findChildViewById(rootView, id);
      if (shoppingListButton == null) {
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

      // The root is cast again for the private rootView field, so rootView and cardInfoRoot end up
      // as the same object.
      return new ActivityCardInfoBinding((FrameLayout) rootView, accountLinkingFrame,
          cardDetailsPager, cardInfoLinearLayout, cardInfoRoot, cardInfoScrollView, cardInfoWebView,
          cardInfoWebViewContainer, cardLinkingMessage, clientRetailerView, favoriteStoreButton,
          followStoreButton, linkCard, locateStoreButton, networkRequiredReminder, progressBar,
          purchaseHistoryButton, savingsTextTextView, scrollToTopContainer, shoppingListButton,
          shoppingListView, slidingTabs, storeInfoTextView, storeLogoImageView);
    }
    // getResourceName turns the saved integer into a readable name. For example, if
    // account_linking_frame is found but card_details_pager is absent, id still holds
    // R.id.card_details_pager and the message ends in id/card_details_pager.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view is reported; later IDs are never checked, so adding one missing
    // view to the layout can reveal the next.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
