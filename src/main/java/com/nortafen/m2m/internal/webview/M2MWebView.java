package com.nortafen.m2m.internal.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.actions.ActionHandlerContext;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The one web view that shows interstitial engagements. It loads the configured ad page
 * (M2MSvcConfig.getAdUrl, with the action replacement fields applied) ahead of time, hands it the
 * engagement payload (preload) and is then placed in M2MWebViewActivity. Create and use it on the
 * main thread only.
 */
@SuppressLint("ViewConstructor")
public class M2MWebView extends WebView {
    private static final String TAG = "inmarket.M2MWebView";

    /** Lifecycle of the page: loading the ad page, then the payload, then on screen. */
    public enum State {
        UNDEFINED,
        LOADING,
        LOADED,
        PRELOADING,
        PRELOADED,
        SHOWING
    }

    private static volatile State state = State.UNDEFINED;
    private static M2MWebView instance;

    @Inject
    AnalyticsManager analyticsManager;

    private final M2MWebViewClient client;
    private String loadedUrl;

    @SuppressLint("SetJavaScriptEnabled")
    private M2MWebView(Context context) {
        super(context);
        ComponentManager.instance.getAppComponent(context).inject(this);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        WebView.setWebContentsDebuggingEnabled(M2MSvcConfig.instance(context).isWebviewDebugging());
        client = new M2MWebViewClient(context, this);
        setWebViewClient(client);
    }

    /** The shared web view, created on first use with the application context. */
    public static synchronized M2MWebView instance(Context context) {
        if (instance == null) {
            instance = new M2MWebView(context.getApplicationContext());
        }
        return instance;
    }

    public static State getState() {
        return state;
    }

    public static void setState(State newState) {
        Log.v(TAG, "setState() - " + state + " -> " + newState);
        state = newState;
    }

    @Override
    public M2MWebViewClient getWebViewClient() {
        return client;
    }

    private String adUrl() {
        String url = M2MSvcConfig.instance(getContext()).getAdUrl();
        return new ActionHandlerContext(getContext()).replaceFields(url);
    }

    /**
     * Registers listener and makes sure the ad page is loaded: if it already is, listener gets
     * loadFinished at once (posted), otherwise when the load ends. Without an ad url, listener gets
     * onError.
     */
    public void prepare(final GenericM2MWebViewClientListener listener) {
        client.addListener(listener);
        final String url = adUrl();
        if (url == null || url.length() == 0) {
            post(() -> listener.onError(new M2MError(-501, "No interstitial url configured"), this));
            return;
        }
        State s = getState();
        if (url.equals(loadedUrl) && (s == State.LOADED || s == State.PRELOADED || s == State.PRELOADING)) {
            post(() -> listener.loadFinished(this));
        } else if (!(url.equals(loadedUrl) && s == State.LOADING)) {
            loadedUrl = url;
            setState(State.LOADING);
            loadUrl(url);
        }
    }

    /** Called by the client when the page has loaded; false when the load was not ours. */
    boolean onLoadFinished() {
        if (getState() == State.LOADING || getState() == State.UNDEFINED) {
            setState(State.LOADED);
        }
        return getState() != State.SHOWING;
    }

    void onLoadFailed() {
        loadedUrl = null;
        if (getState() != State.SHOWING) {
            setState(State.UNDEFINED);
        }
    }

    /**
     * Hands the stored engagement payload (DecisionData complete action payload) to the page's
     * m2mPreload(payload) function, then reports preloadCompleted.
     */
    public void preload() {
        if (getState() == State.SHOWING || getState() == State.PRELOADING) {
            return;
        }
        if (getState() == State.UNDEFINED || getState() == State.LOADING) {
            Log.v(TAG, "preload() - page not loaded yet (" + getState() + ")");
            return;
        }
        setState(State.PRELOADING);
        String payload = storedPayload();
        String script = "(function(){if(window.m2mPreload){window.m2mPreload(" + JSONObject.quote(payload)
                + ");}return true;})()";
        evaluateJavascript(script, result -> {
            if (getState() == State.PRELOADING) {
                setState(State.PRELOADED);
                client.notifyPreloadCompleted();
            }
        });
    }

    private static String storedPayload() {
        String payload = com.nortafen.m2m.internal.State.singleton().getDecisionData().getCompleteActionPayLoad();
        return payload != null ? payload : "{}";
    }

    /**
     * Drops a page that carries an older engagement (loaded or preloaded, not on screen) and its
     * stored payload, so the next prepare loads afresh; then runs onDone (may be null).
     */
    public void resetIfNeeded(Runnable onDone) {
        State s = getState();
        if (s == State.PRELOADING || s == State.PRELOADED) {
            Log.v(TAG, "resetIfNeeded() - resetting from " + s);
            try {
                com.nortafen.m2m.internal.State.singleton().getDecisionData().setCompleteActionPayLoad(null);
            } catch (JSONException e) {
                Log.w(TAG, "resetIfNeeded() - JSONException", e);
            }
            loadedUrl = null;
            setState(State.UNDEFINED);
            loadUrl("about:blank");
        }
        if (onDone != null) {
            new Handler(Looper.getMainLooper()).post(onDone);
        }
    }

    /** Called by M2MWebViewActivity when it shows this view. */
    void onShown() {
        setState(State.SHOWING);
        analyticsManager.fireEvent("m2m_wv_did_show");
    }

    /** Called by M2MWebViewActivity when it goes away: the view is detached and made ready again. */
    void onDismissed(boolean wasShown) {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (!wasShown) {
            client.notifyActivityRemoved();
        }
        loadedUrl = null;
        setState(State.UNDEFINED);
        loadUrl("about:blank");
    }
}
