package com.calmera.utilities.ui;

import android.os.Build;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class WebViewUtils {

    /**
     * Lets https pages of the app's server load http images (blocked by default since Android
     * 5.0); http scripts stay blocked.
     */
    public static void allowMixedContentMode(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /** Lets Chrome's remote inspector (chrome://inspect) debug the app's web views. */
    public static void setDebuggable() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }
}
