/*
 * Forwards analytics goals and user parameters to a Metrica script running in a hidden WebView,
 * and queues them until the page reports that it is ready. Callers use fireEvent and
 * setUserParameters. Both do nothing until setEnabled(true); after that they lazily create the
 * WebView and start loading the page when the network is up. The page calls back through the
 * JavaScript bridge in two steps. setWebViewIsReady asks it to init the tag, then
 * setInitializationIsFinished marks it loaded and drains the queue. Events wait in a list mirrored
 * to LocalData so they outlive the process, while only the latest user parameters are kept.
 */
package com.nortafen.m2m.internal.analytics.yandex;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nortafen.m2m.internal.analytics.AnalyticsUserParameters;
import com.nortafen.m2m.internal.data.LocalData;
import com.nortafen.m2m.internal.util.ConnectivityUtils;
import com.nortafen.m2m.internal.util.DebugUtils;

import java.util.ArrayList;

/**
 * This class works as a YandexMetrica helper.
 * It handles JS initialization, stores events while JS is not ready to receive them,
 * buffers user parameters and forwards requests to the Yandex Metrica script.
 */
@SuppressWarnings("FieldCanBeLocal")
public class YandexMetricaAnalyticsProvider {
    private static final String STORAGE_NAME = "ym_provider";
    private static final String BUFFER = "events_buffer";
    private static final String TAG_ID_QA = "YOUR_QA_TAG_ID";
    private static final String TAG_ID_PROD = "YOUR_PROD_TAG_ID";
    /**
     * When the buffer grows past this size, the oldest events are dropped so that only the newest
     * ones remain.
     */
    private static final int EVENTS_BUFFER_MAX_SIZE = 2000;
    /**
     * Guards eventsBuffer and its one-time load from storage; addEventToBuffer and
     * handleEventsBuffer both take it.
     */
    private final Object eventsBufferLock = new Object();
    private Context context;
    private LocalData localData;
    private WebView webView;
    private ArrayList<String> eventsBuffer = new ArrayList<>();
    private ConnectivityUtils connectivityUtils;
    private Boolean webViewIsInitialized = false;
    /**
     * True only after the page calls setInitializationIsFinished; until then events and parameters
     * are buffered rather than sent.
     */
    private boolean webViewLoaded = false;
    private boolean bufferIsInitialized = false;
    private boolean isEnabled = false;
    private boolean isInitialized = false;
    /**
     * Set while a loadUrl is pending so that a reconnect or a second init does not start another
     * load.
     */
    private boolean webViewIsLoading = false;
    private AnalyticsUserParameters analyticsUserParametersBuffer;
    private DebugUtils debugUtils;
    /**
     * On reconnect, loads the page only if it is not already loaded. On loss, it clears both flags
     * so the next reconnect reloads and new events go to the buffer.
     */
    private Runnable connectionChangeListener = () -> {
        if (connectivityUtils.isNetworkConnected()) {
            if (!webViewLoaded)
                loadWebViewScripts();
        } else {
            webViewIsLoading = false;
            webViewLoaded = false;
        }
    };

    public YandexMetricaAnalyticsProvider(Context context, LocalData localData,
                                          ConnectivityUtils connectivityUtils, DebugUtils debugUtils) {
        this.context = context;
        this.localData = localData;
        this.connectivityUtils = connectivityUtils;
        this.debugUtils = debugUtils;
    }

    /**
     * isInitialized only becomes true when setupWebView succeeds, so a failed setup is retried on
     * the next call.
     */
    private void init() {
        if (isInitialized)
            return;
        isInitialized = setupWebView();

        // Removing first keeps a single registration even when init runs again after a failed
        // setup.
        connectivityUtils.removeConnectionChangeListener(connectionChangeListener);
        connectivityUtils.addConnectionChangeListener(connectionChangeListener);
        if (connectivityUtils.isNetworkConnected()) {
            loadWebViewScripts();
        }
    }

    /**
     * Creates and configures the web view if it doesn't exist yet.
     */
    private boolean setupWebView() {
        // An existing WebView counts as success and is not reconfigured.
        if (webView != null) {
            return true;
        }
        try {
            webView = new WebView(context);
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setAppCacheEnabled(true);
            settings.setDomStorageEnabled(true);
            settings.setJavaScriptCanOpenWindowsAutomatically(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            }
            // The page reaches setWebViewIsReady and setInitializationIsFinished through this
            // object, under the JavaScript name Android.
            webView.addJavascriptInterface(new YandexWebAppInterface(this), "Android");
            // Returning true marks console messages as handled, so page logging goes nowhere.
            webView.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                    return true;
                }
            });
            webViewIsInitialized = true;
        } catch (Exception e) {
            // With this flag false, loadWebViewScripts refuses to load, so every event stays
            // buffered.
            webViewIsInitialized = false;
        }

        return webViewIsInitialized;
    }

    private void loadWebViewScripts() {
        // Skips when a load is already pending or the WebView could not be created.
        if (webViewIsLoading || !webViewIsInitialized) {
            return;
        }

        webViewIsLoading = true;
        webViewLoaded = false;

        String debug = "";
        // QA builds add a debug query parameter to the page URL.
        if (debugUtils.isQaBuild()) {
            debug = "?_ym_debug=1";
        }
        webView.loadUrl("https://sdk-metrics.analytics.example/yandex.html" + debug);
    }

    /**
     * Called once the page is loaded. Pending user parameters are sent first. Then, under the
     * lock, a snapshot of the events is taken and the list and its stored copy are cleared. The
     * events are sent outside the lock through fireEvent, which sends them directly because
     * webViewLoaded is already true.
     */
    private void handleEventsBuffer() {
        ArrayList<String> events;
        synchronized (eventsBufferLock) {
            initializeBuffer();

            if (analyticsUserParametersBuffer != null) {
                setUserParameters(analyticsUserParametersBuffer);
                analyticsUserParametersBuffer = null;
            }

            events = new ArrayList<>(eventsBuffer);

            // The list is cleared and the persisted copy overwritten even when fireEvent returns
            // early because the provider is disabled.
            eventsBuffer.clear();

            localData.putStringArrayList(STORAGE_NAME, BUFFER, eventsBuffer);
        }

        for (String event : events) {
            fireEvent(event);
        }
    }

    private void addEventToBuffer(String event) {
        synchronized (eventsBufferLock) {
            initializeBuffer();

            eventsBuffer.add(event);

            if (eventsBuffer.size() > EVENTS_BUFFER_MAX_SIZE) {
                // Example: after the 2001st add, subList(1, 2001) keeps the newest 2000 entries
                // and drops the oldest.
                eventsBuffer = new ArrayList<>(eventsBuffer.subList(eventsBuffer.size() - EVENTS_BUFFER_MAX_SIZE, eventsBuffer.size()));
            }

            // The stored copy is rewritten on every add, so a restart loses nothing already
            // queued.
            localData.putStringArrayList(STORAGE_NAME, BUFFER, eventsBuffer);
        }
    }

    /**
     * Merges the stored events into the in-memory list the first time the buffer is touched; both
     * callers hold eventsBufferLock.
     */
    private void initializeBuffer() {
        if (!bufferIsInitialized) {
            eventsBuffer.addAll(localData.getStringArrayList(STORAGE_NAME, BUFFER, new ArrayList<>()));
            bufferIsInitialized = true;
        }
    }

    /**
     * Dropped entirely while disabled. Otherwise the event is sent as a reachGoal goal if the page
     * is loaded, or buffered.
     */
    public synchronized void fireEvent(String event) {
        if (!isEnabled) {
            return;
        }

        init();

        if (webViewLoaded) {
            // Wrapped in single quotes after escaping, so an event such as it's becomes 'it\'s'.
            callYmJsFunction("reachGoal", "'" + escapeJsString(event) + "'");
        } else {
            addEventToBuffer(event);
        }
    }

    /**
     * The JSON is passed to the script as is. While the page is not loaded, only the last
     * parameters given are kept.
     */
    public void setUserParameters(AnalyticsUserParameters analyticsUserParametersBuffer) {
        if (!isEnabled) {
            return;
        }

        init();

        if (webViewLoaded) {
            callYmJsFunction("userParams", analyticsUserParametersBuffer.getJsonString());
        } else {
            this.analyticsUserParametersBuffer = analyticsUserParametersBuffer;
        }
    }

    /**
     * Escapes a value for use inside a single-quoted JavaScript string literal.
     */
    private static String escapeJsString(String value) {
        // String.valueOf turns null into the text null. Backslashes are escaped first, so the
        // backslashes added for quotes and line breaks are not doubled again; for example a'b
        // becomes a\'b.
        return String.valueOf(value)
                .replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Builds a call such as ym(<tag id>,'reachGoal','signup'); choosing the QA or prod tag id by
     * build type.
     */
    private void callYmJsFunction(String ym_function, String parameters) {
        String function;
        if (debugUtils.isQaBuild()) {
            function = "ym(" + TAG_ID_QA + ",'" + ym_function + "'," + parameters + ");";
        } else {
            function = "ym(" + TAG_ID_PROD + ",'" + ym_function + "'," + parameters + ");";
        }

        callJsFunction(function);
    }

    private void callJsFunction(String function) {
        // WebView calls must happen on the main thread, so the script is posted there from
        // whatever thread calls in. evaluateJavascript needs KitKat; older versions run the code
        // as a javascript: URL.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(function, null);
            } else {
                webView.loadUrl("javascript:" + function);
            }
        });
    }

    /**
     * Disabling only stops new calls; the WebView and any buffered events are left in place.
     */
    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
        if (enabled) {
            init();
        }
    }

    @SuppressWarnings("unused")
    void setWebViewIsReady() {
        String function;
        if (debugUtils.isQaBuild()) {
            function = "initTag(" + TAG_ID_QA + ");";
        } else {
            function = "initTag(" + TAG_ID_PROD + ");";
        }

        callJsFunction(function);
    }

    @SuppressWarnings("unused")
    public void setInitializationIsFinished() {
        // The flags are set before draining so that fireEvent sends the buffered events directly
        // instead of buffering them again.
        webViewLoaded = true;
        webViewIsLoading = false;
        handleEventsBuffer();
    }
}
