/*
 * Watches the shared M2MWebView's pages and forwards their events to a thread-safe list of
 * GenericM2MWebViewClientListener objects. A finished load reaches the listeners only when
 * M2MWebView.onLoadFinished accepts it, and main-frame errors reset the view's load state and go
 * to onError with code -500. Each loaded resource is matched against the configured log-request
 * regex, and a match is logged and sent as a device log entry. Links whose scheme is not http or
 * https open through an activity intent instead of inside the view. M2MWebView calls the
 * package-private notify methods for preload completion and activity removal.
 */
package com.nortafen.m2m.internal.webview;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import javax.inject.Inject;

/**
 * WebViewClient of the interstitial: tells the registered listeners when the ad page has loaded
 * or failed, reports requests matching the configured log-request pattern (verification pixels),
 * and opens non-web links (intent:, market:, tel: ...) outside the web view.
 */
public class M2MWebViewClient extends WebViewClient {
    private static final String TAG = "inmarket.M2MWebViewClient";

    @Inject
    AnalyticsManager analyticsManager;

    private final M2MWebView webView;
    /**
     * Copy-on-write lets listeners register or leave while a notify loop is running, and
     * addIfAbsent keeps each listener in the list only once.
     */
    private final CopyOnWriteArrayList<GenericM2MWebViewClientListener> listeners = new CopyOnWriteArrayList<>();

    public M2MWebViewClient(Context context, M2MWebView webView) {
        this.webView = webView;
        ComponentManager.instance.getAppComponent(context).inject(this);
    }

    public void addListener(GenericM2MWebViewClientListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(GenericM2MWebViewClientListener listener) {
        listeners.remove(listener);
    }

    void notifyPreloadCompleted() {
        analyticsManager.fireEvent("m2m_wv_did_finish_preload");
        for (GenericM2MWebViewClientListener l : listeners) {
            l.preloadCompleted(webView);
        }
    }

    void notifyActivityRemoved() {
        for (GenericM2MWebViewClientListener l : listeners) {
            l.removeM2MWebViewActivity(webView);
        }
    }

    void notifyError(M2MError error) {
        for (GenericM2MWebViewClientListener l : listeners) {
            l.onError(error, webView);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The about:blank loads that reset the view also finish here, and they must not be taken
        // for the ad page.
        if (url == null || url.startsWith("about:")) {
            return;
        }
        // onLoadFinished returns false while the view is SHOWING, so the listeners are not told
        // about loads then.
        if (webView.onLoadFinished()) {
            analyticsManager.fireEvent("m2m_wv_did_finish_load");
            for (GenericM2MWebViewClientListener l : listeners) {
                l.loadFinished(webView);
            }
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // Failures of sub-resources such as images do not count as a failed page.
        if (request.isForMainFrame()) {
            webView.onLoadFailed();
            notifyError(new M2MError(-500, "Interstitial page failed to load: " + error.getDescription()));
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        // The regex is read for every resource, so a config change takes effect at once.
        // Pattern.matches needs the whole URL to match, so a pattern such as ".*pixel.*" matches
        // any URL containing "pixel".
        String regex = M2MSvcConfig.instance(view.getContext()).getLogRequestUrlRegex();
        if (regex != null && url != null && Pattern.matches(regex, url)) {
            Log.PUB_INFO.i("inmarket.M2M", "Log request: " + url);
            M2MServiceUtil.sendDeviceLogEntry(view.getContext(), "log", "Log request: " + url);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String scheme = uri.getScheme();
        // Returning false lets the web view load http and https links itself.
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return false;
        }
        try {
            Intent intent = "intent".equalsIgnoreCase(scheme)
                    ? Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                    : new Intent(Intent.ACTION_VIEW, uri);
            // For intent: URIs, the browsable category and the cleared component and selector mean
            // only activities that accept browsable intents are resolved, never a component named
            // in the link.
            if ("intent".equalsIgnoreCase(scheme)) {
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setComponent(null);
                intent.setSelector(null);
            }
            // The view was built with the application context, so starting an activity from it
            // needs NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            view.getContext().startActivity(intent);
        } catch (ActivityNotFoundException | java.net.URISyntaxException e) {
            Log.w(TAG, "shouldOverrideUrlLoading() - unable to open " + uri, e);
        }
        // Returns true even when no activity handles the link, so the web view never tries to load
        // that scheme itself.
        return true;
    }
}
