package com.nortafen.m2m.internal.webview;

import com.nortafen.m2m.internal.data.M2MError;

/**
 * Callbacks of the interstitial web view. Every method does nothing here; subclasses override
 * the ones they need.
 */
public class GenericM2MWebViewClientListener {
    /** The ad page finished loading. */
    public void loadFinished(M2MWebView webView) {
    }

    /** The ad page got the engagement payload and is ready to be shown. */
    public void preloadCompleted(M2MWebView webView) {
    }

    /** The interstitial screen was removed before the engagement could be shown. */
    public void removeM2MWebViewActivity(M2MWebView webView) {
    }

    public void onError(M2MError error, M2MWebView webView) {
    }
}
