package com.calmera.activities;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * Binds the web view of layout basic_web_view. The lookup is required, so a layout missing the id
 * throws during binding.
 */
public class GenericWebView_ViewBinding implements Unbinder {
  private GenericWebView target;

  public GenericWebView_ViewBinding(GenericWebView target) {
    // Uses the window's decor view as the root for all lookups.
    this(target, target.getWindow().getDecorView());
  }

  public GenericWebView_ViewBinding(GenericWebView target, View source) {
    this.target = target;

    target.webview = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webview'", WebView.class);
  }

  @Override
  public void unbind() {
    GenericWebView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webview = null;
  }
}
