/*
 * Binds CardListFragment's view fields. Each findRequiredView looks up an id in the source, and
 * the description string goes into Butter Knife's error if the view is absent. The result is cast
 * to the field's type. reset nulls all five fields so the fragment stops holding its views.
 */
package com.calmera.main_slider;

import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.calmera.utilities.KRImageView;

// Generated code from Butter Knife. Do not modify!
public class CardListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CardListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ll_base, "field 'll_base'");
    target.ll_base = (RelativeLayout) view;
    // One lookup feeds two fields, so webview and mBannerWebView always refer to the same WebView.
    view = finder.findRequiredView(source, R.id.card_list_fragment_banner_webview, "field 'webview' and field 'mBannerWebView'");
    target.webview = (WebView) view;
    target.mBannerWebView = (WebView) view;
    view = finder.findRequiredView(source, R.id.card_list_fragment_banner_view, "field 'mBannerView'");
    target.mBannerView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.card_list_fragment_banner_character_image_view, "field 'mBannerCharacterImageView'");
    target.mBannerCharacterImageView = (KRImageView) view;
  }

  public static void reset(CardListFragment target) {
    target.ll_base = null;
    target.webview = null;
    target.mBannerWebView = null;
    target.mBannerView = null;
    target.mBannerCharacterImageView = null;
  }
}
