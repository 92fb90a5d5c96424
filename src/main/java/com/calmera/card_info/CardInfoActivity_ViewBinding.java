/*
 * Binds CardInfoActivity's view fields and click handlers to views found under a root view, and
 * later releases them through unbind. The constructor looks up each id under that root, casts the
 * view to the field's type and stores it on the activity. For the seven clickable views it also
 * keeps its own reference and installs a listener that calls the matching activity method. unbind
 * may run only once; it nulls every activity field and then detaches those seven listeners, so no
 * view keeps calling back into the activity.
 */
package com.calmera.card_info;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.utilities.ui.ObservableScrollView;
import com.calmera.utilities.ui.SlidingTabLayout;

public class CardInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; a null here is how unbind detects a second call.
   */
  private CardInfoActivity target;

  /**
   * This field and the six view fields after it are kept only so unbind can remove the listeners
   * set on them, even after the activity's own fields are nulled.
   */
  private View scrollToTopContainerView;

  private View followStoreButtonView;

  private View shoppingListView;

  private View newListButtonView;

  private View addReminderButtonView;

  private View errorReminderView;

  private View editReminderView;

  /**
   * Searches from the window's decor view, so the activity's layout must already be set or the
   * required lookups below will fail.
   */
  public CardInfoActivity_ViewBinding(CardInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Accepts any root view, so the same bindings can run against a view tree other than the
   * activity window.
   */
  public CardInfoActivity_ViewBinding(final CardInfoActivity target, View source) {
    this.target = target;

    // Reused for each view that also gets a listener, since both the listener and the saved
    // reference need the raw View.
    View view;
    // Each required lookup throws if the id is absent under source or the view is not of the given
    // class; the quoted text names the field in that error.
    target.layoutRoot = Utils.findRequiredViewAsType(source, R.id.card_info_root, "field 'layoutRoot'", ViewGroup.class);
    target.cardInfoScrollView = Utils.findRequiredViewAsType(source, R.id.card_info_scroll_view, "field 'cardInfoScrollView'", ObservableScrollView.class);
    target.slidingTabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'slidingTabLayout'", SlidingTabLayout.class);
    target.cardDetailsPager = Utils.findRequiredViewAsType(source, R.id.card_details_pager, "field 'cardDetailsPager'", ViewPager.class);
    // The activity field stays a plain View here, so no cast is needed.
    view = Utils.findRequiredView(source, R.id.scroll_to_top_container, "field 'scrollToTopContainer' and method 'onClickScrollToTopButton'");
    target.scrollToTopContainer = view;
    scrollToTopContainerView = view;
    // The debouncing listener ignores a click that arrives before its re-enable runs on the main
    // thread, so a fast double tap calls onClickScrollToTopButton only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickScrollToTopButton();
      }
    });
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.card_info_linear_layout, "field 'linearLayout'", LinearLayout.class);
    target.clientRetailerView = Utils.findRequiredViewAsType(source, R.id.client_retailer_view, "field 'clientRetailerView'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.follow_store_button, "field 'followStoreButton' and method 'onClickFollowStoreButton'");
    // castView checks the found view against Button and, if it is something else, fails with the
    // field name in its message.
    target.followStoreButton = Utils.castView(view, R.id.follow_store_button, "field 'followStoreButton'", Button.class);
    followStoreButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickFollowStoreButton();
      }
    });
    target.storeLogoImageView = Utils.findRequiredViewAsType(source, R.id.store_logo_image_view, "field 'storeLogoImageView'", ImageView.class);
    target.retailerDetailsHeader = Utils.findRequiredViewAsType(source, R.id.retailerDetailsHeader, "field 'retailerDetailsHeader'", ConstraintLayout.class);
    target.retailerIcon = Utils.findRequiredViewAsType(source, R.id.retailerIcon, "field 'retailerIcon'", ImageView.class);
    target.retailerName = Utils.findRequiredViewAsType(source, R.id.retailerName, "field 'retailerName'", TextView.class);
    target.storeInfoTextView = Utils.findRequiredViewAsType(source, R.id.store_info_text_view, "field 'storeInfoTextView'", TextView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.card_info_web_view, "field 'webview'", WebView.class);
    target.webViewContainer = Utils.findRequiredViewAsType(source, R.id.card_info_web_view_container, "field 'webViewContainer'", FrameLayout.class);
    target.networkRequiredReminder = Utils.findRequiredViewAsType(source, R.id.network_required_reminder, "field 'networkRequiredReminder'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, com.facebook.R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // The list gets an item listener rather than a click listener, and only the tapped position is
    // passed on to the activity.
    view = Utils.findRequiredView(source, R.id.shopping_list_view, "field 'mShopplistView' and method 'onClickShoppingListItem'");
    target.mShopplistView = Utils.castView(view, R.id.shopping_list_view, "field 'mShopplistView'", ListView.class);
    shoppingListView = view;
    ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The item view and row id are dropped, so the activity must map the position to its own
        // data.
        target.onClickShoppingListItem(position);
      }
    });
    view = Utils.findRequiredView(source, R.id.card_info_new_list, "field 'mCardInfoNewButton' and method 'onClickNewListButton'");
    target.mCardInfoNewButton = Utils.castView(view, R.id.card_info_new_list, "field 'mCardInfoNewButton'", Button.class);
    newListButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickNewListButton();
      }
    });
    target.bannerLayout = Utils.findRequiredViewAsType(source, R.id.banner_linear_layout, "field 'bannerLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.card_info_add_reminder, "field 'addReminderButton' and method 'onClickAddReminderButton'");
    target.addReminderButton = Utils.castView(view, R.id.card_info_add_reminder, "field 'addReminderButton'", Button.class);
    addReminderButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickAddReminderButton();
      }
    });
    // The whole error reminder layout acts as one click target, and so does the edit reminder
    // layout below.
    view = Utils.findRequiredView(source, R.id.card_info_error_reminder, "field 'cardErrorReminderLayout' and method 'onClickCardErrorReminderButton'");
    target.cardErrorReminderLayout = Utils.castView(view, R.id.card_info_error_reminder, "field 'cardErrorReminderLayout'", ConstraintLayout.class);
    errorReminderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCardErrorReminderButton();
      }
    });
    target.errorStoreName = Utils.findRequiredViewAsType(source, R.id.card_info_error_store_name, "field 'errorStoreName'", TextView.class);
    target.errorReminderStoreAddr = Utils.findRequiredViewAsType(source, R.id.card_info_error_store_addr, "field 'errorReminderStoreAddr'", TextView.class);
    target.errorNote = Utils.findRequiredViewAsType(source, R.id.card_info_error_note, "field 'errorNote'", TextView.class);
    view = Utils.findRequiredView(source, R.id.card_info_edit_reminder, "field 'editReminderLayout' and method 'onClickEditReminderButton'");
    target.editReminderLayout = Utils.castView(view, R.id.card_info_edit_reminder, "field 'editReminderLayout'", ConstraintLayout.class);
    editReminderView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickEditReminderButton();
      }
    });
    target.editStoreName = Utils.findRequiredViewAsType(source, R.id.card_info_edit_store_name, "field 'editStoreName'", TextView.class);
    target.editReminderStoreAddr = Utils.findRequiredViewAsType(source, R.id.card_info_edit_store_addr, "field 'editReminderStoreAddr'", TextView.class);
    target.editNote = Utils.findRequiredViewAsType(source, R.id.card_info_edit_note, "field 'editNote'", TextView.class);
  }

  /**
   * After this call every bound field on the activity reads null, so any code that runs later in
   * the activity must not touch them.
   */
  @Override
  public void unbind() {
    CardInfoActivity target = this.target;
    // A second unbind throws instead of passing silently, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the field resets so the binding no longer holds the activity either.
    this.target = null;

    target.layoutRoot = null;
    target.cardInfoScrollView = null;
    target.slidingTabLayout = null;
    target.cardDetailsPager = null;
    target.scrollToTopContainer = null;
    target.linearLayout = null;
    target.clientRetailerView = null;
    target.followStoreButton = null;
    target.storeLogoImageView = null;
    target.retailerDetailsHeader = null;
    target.retailerIcon = null;
    target.retailerName = null;
    target.storeInfoTextView = null;
    target.webview = null;
    target.webViewContainer = null;
    target.networkRequiredReminder = null;
    target.progressBar = null;
    target.mShopplistView = null;
    target.mCardInfoNewButton = null;
    target.bannerLayout = null;
    target.addReminderButton = null;
    target.cardErrorReminderLayout = null;
    target.errorStoreName = null;
    target.errorReminderStoreAddr = null;
    target.errorNote = null;
    target.editReminderLayout = null;
    target.editStoreName = null;
    target.editReminderStoreAddr = null;
    target.editNote = null;

    // Listeners are removed after the fields so the kept views drop their anonymous listeners,
    // each of which holds the activity as target.
    scrollToTopContainerView.setOnClickListener(null);
    scrollToTopContainerView = null;
    followStoreButtonView.setOnClickListener(null);
    followStoreButtonView = null;
    ((AdapterView<?>) shoppingListView).setOnItemClickListener(null);
    shoppingListView = null;
    newListButtonView.setOnClickListener(null);
    newListButtonView = null;
    addReminderButtonView.setOnClickListener(null);
    addReminderButtonView = null;
    errorReminderView.setOnClickListener(null);
    errorReminderView = null;
    editReminderView.setOnClickListener(null);
    editReminderView = null;
  }
}
