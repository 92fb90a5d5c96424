/*
 * Binds the views of a CardInfoActivity's layout to its fields and connects the scroll-to-top
 * click to the activity. inject looks up each view through the finder and casts it to the field's
 * type, so a layout view of another type fails with a ClassCastException. reset clears the same
 * eight fields. inject has to run after the layout is set.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.view.View;

import butterknife.ButterKnife;

public class CardInfoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.ralnebex.kring.google.zxing.client.android.CardInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, 2131427609, "field 'cardInfoScrollView'");
    target.cardInfoScrollView = (com.calmera.utilities.ui.ObservableScrollView) view;
    view = finder.findRequiredView(source, 2131427613, "field 'webview'");
    target.webview = (android.webkit.WebView) view;
    view = finder.findRequiredView(source, 2131427612, "field 'webviewContainer'");
    target.webviewContainer = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, 2131427614, "field 'tv_networkConnection'");
    target.tv_networkConnection = (android.widget.TextView) view;
    view = finder.findRequiredView(source, 2131427611, "field 'cardDetailsPager'");
    target.cardDetailsPager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, 2131427617, "field 'scrollToTopButton'");
    target.scrollToTopButton = (android.widget.TextView) view;
    // The container is stored as a plain View and also gets the listener, so a tap anywhere in it
    // calls onClickScrollToTopButton on the target.
    view = finder.findRequiredView(source, 2131427616, "field 'scrollToTopContainer' and method 'onClickScrollToTopButton'");
    target.scrollToTopContainer = view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View view
        ) {
          target.onClickScrollToTopButton();
        }
      });
    view = finder.findRequiredView(source, 2131427610, "field 'linearLayout'");
    target.linearLayout = (android.widget.LinearLayout) view;
  }

  /**
   * Only nulls the fields; the click listener set in inject stays on the container view.
   */
  public static void reset(com.ralnebex.kring.google.zxing.client.android.CardInfoActivity target) {
    target.cardInfoScrollView = null;
    target.webview = null;
    target.webviewContainer = null;
    target.tv_networkConnection = null;
    target.cardDetailsPager = null;
    target.scrollToTopButton = null;
    target.scrollToTopContainer = null;
    target.linearLayout = null;
  }
}
