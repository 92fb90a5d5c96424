/*
 * Displays content pages in a WebView and reports when each load ends through a Completion
 * callback. loadContent picks the content (or the newest history entry), records it in a persisted
 * history of at most ten items, starts loading and arms a timeout. The WebViewClient counts page
 * starts and finishes in pendingLoads: it shows a loading view on the first start and fires the
 * completion when the count drops back to zero. The completion, the timeout runnable and the
 * spinner runnable are shared state, and completeLoad hands each completion out at most once.
 * Links with the swirl scheme are intercepted instead of navigated.
 */
package com.briveto;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.briveto.swirl.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ContentView extends WebView {

    public static final int ERROR_LOAD_CANCELLED = -100;

    private Context context;
    private Content currentContent;
    private Completion completion;
    private Handler spinnerHandler;
    private Handler timeoutHandler;
    private View loadingView;
    // Number of page loads started but not yet finished
    private int pendingLoads = 0;

    static final class UrlHandler {

        /**
         * Returns true for every swirl-scheme URL, so the WebView never navigates to it. Only the
         * /openUrl path acts: it resolves its url query parameter to an intent and hands that to
         * ContentManager, while other paths are consumed silently. Any other scheme returns false
         * and loads normally.
         */
        static boolean handleSwirlUri(Context context, String url) {
            Uri uri = Uri.parse(url);
            if (uri.getScheme() != null && uri.getScheme().equals("swirl")) {
                switch (uri.getPath()) {
                    case "/openUrl":
                        Intent intent = Utils.resolveIntent(context, Uri.parse(uri.getQueryParameter("url")));
                        if (intent != null) {
                            ContentManager.getInstance().handleURLIntent(intent);
                        }
                        break;
                    default:
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Takes the loading view down once the spinner timeout passes, even if pages are still
     * loading.
     */
    private Runnable removeSpinnerTask = new SafeRunnable() {
        @Override
        public final void safeRun() {
            removeLoadingView();
        }
    };

    /**
     * Fires when the load timeout passes and reports code 0, the same code as a normal finish, so
     * a timeout and a completed load look alike to the callback.
     */
    private Runnable timeoutTask = new SafeRunnable() {
        @Override
        public final void safeRun() {
            completeLoad(0);
        }
    };

    final class ContentWebViewClient extends WebViewClient {

        /**
         * Both overloads route through UrlHandler; this one is used on API levels that pass a
         * WebResourceRequest.
         */
        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Logger.debug(this, "shouldOverrideUrlLoading: " + request.getUrl().toString());
            return UrlHandler.handleSwirlUri(context, request.getUrl().toString());
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logger.debug(this, "shouldOverrideUrlLoading: " + url);
            return UrlHandler.handleSwirlUri(context, url);
        }

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap icon) {
            // Only the step from zero to one pending load shows the loading view, so redirects and
            // frames that start during a running load do not stack spinners. The spinner is
            // removed after the content_spinner_timeout setting, defaulting to Utils.toMillis(5).
            if (pendingLoads++ == 0) {
                removeLoadingView();
                // A subclass returning null from getLoadingView skips both the spinner and its
                // timer.
                if ((loadingView = getLoadingView()) != null) {
                    addView(loadingView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                    spinnerHandler = MainLoop.getHandler();
                    spinnerHandler.postDelayed(removeSpinnerTask, Settings.getLong("content_spinner_timeout", Utils.toMillis(5)));
                }
            }
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            // The positive check keeps finish callbacks that arrive after pendingLoads was reset
            // from driving the count negative. When the last load finishes, the spinner goes and
            // the completion gets code 0.
            if (pendingLoads > 0 && --pendingLoads == 0) {
                cancelLoad(0);
            }
        }

        private ContentWebViewClient() {
        }
    }

    /**
     * Rebuilds the history from the content_history setting, newest first. A missing array gives
     * an empty list and a parse failure a partial one; the result is never null.
     */
    public List<Content> getContentHistory() {
        List<Content> list = new ArrayList<>();
        try {
            JSONArray array = Settings.getArray("content_history");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    list.add(new Content(context, array.optJSONObject(i), null, false));
                }
            }
        }
        catch (Throwable throwable) {
            Logger.error(com.briveto.ContentManager.class, Logger.stackTrace(throwable));
        }
        return list;
    }

    private void removeLoadingView() {
        if (loadingView != null) {
            removeView(loadingView);
            // spinnerHandler is assigned whenever loadingView is added, so it is set whenever this
            // branch runs.
            spinnerHandler.removeCallbacks(removeSpinnerTask);
            loadingView = null;
        }
    }

    /**
     * Clears the timeout first, then detaches the completion before calling it, so a timeout
     * racing a page finish, or a nested call from inside complete, reports only once.
     */
    private synchronized void completeLoad(int error) {
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacks(timeoutTask);
            timeoutHandler = null;
        }
        if (completion != null) {
            Completion c = completion;
            completion = null;
            c.complete(error);
        }
    }

    /**
     * A null callback leaves any earlier completion and its timeout in place. Otherwise the
     * earlier completion is ended with ERROR_LOAD_CANCELLED before the new one is stored, and
     * timeoutTask is posted after loadTimeout milliseconds.
     */
    private void scheduleTimeout(long loadTimeout, Completion c) {
        if (c != null) {
            completeLoad(ERROR_LOAD_CANCELLED);
            completion = c;
            (timeoutHandler = MainLoop.getHandler()).postDelayed(timeoutTask, loadTimeout);
        }
    }

    private void cancelLoad(int error) {
        removeLoadingView();
        completeLoad(error);
    }

    private void setContentHistory(List<Content> list) {
        JSONArray array = new JSONArray();
        for (Content c : list) {
            array.put(c.toJSON());
        }
        Settings.putArray("content_history", array);
    }

    public ContentView(Context context) {
        super(context);

        this.context = context;
        getSettings().setJavaScriptEnabled(true);
        getSettings().setAllowFileAccess(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setDatabaseEnabled(true);
        // Keeps the platform user agent and appends " SwirlSDK" to it.
        getSettings().setUserAgentString(getSettings().getUserAgentString() + " SwirlSDK");
        getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Static and process-wide: it makes WebViews draw the whole document rather than only its
        // visible part.
        ContentView.enableSlowWholeDocumentDraw();
        // Remote debugging is on only when the host app is built debuggable.
        ContentView.setWebContentsDebuggingEnabled((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        setOverScrollMode(OVER_SCROLL_ALWAYS);

        setWebViewClient(new ContentWebViewClient());
        // An alpha of 1 out of 255 gives a nearly transparent black background.
        setBackgroundColor(Color.argb(1, 0, 0, 0));
    }

    protected String getEmptyContentHtml() {
        return "<html style=\"height:100%;\"><head></head><body style=\"height:100%;display:flex;\"><div style=\"height:40%;font-size:24px;margin:auto;font-family:AvenirLT-Light,sans-serif;font-style:italic;color:#505050\">No Content</div><div style=\"height:60%;display:flex;\"></div></body></html>";
    }

    Content getLastContent() {
        List<Content> list = getContentHistory();
        // Index 0 is the most recently loaded entry because loadContent inserts at the front.
        if (list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Subclasses may override this to supply another view, or null for none.
     */
    protected View getLoadingView() {
        return inflate(context, R.layout.loading_spinner, null);
    }

    public synchronized void loadContent(Content c, long loadTimeout, Completion callback) {
        // A null argument reloads the newest history entry; with no history, c stays null and the
        // placeholder page is shown.
        if (c == null) {
            c = getLastContent();
        }
        // A new load starts when the content is null, nothing is shown yet, or the identifiers
        // differ. Asking for the content already displayed only rearms the completion.
        if (c == null || currentContent == null || !c.getIdentifier().equals(currentContent.getIdentifier())) {
            // An in-flight load is stopped and its completion ended with ERROR_LOAD_CANCELLED.
            if (pendingLoads > 0) {
                stopLoading();
                cancelLoad(ERROR_LOAD_CANCELLED);
            }
            currentContent = c;
            if (c != null) {
                int i;
                List<Content> list = getContentHistory();
                if (list == null) {
                    list = new ArrayList<>();
                }
                // Relies on Content's equals to find an earlier copy, so loading an item again
                // moves it to the front instead of duplicating it.
                if ((i = list.indexOf((c))) != -1) {
                    list.remove(i);
                }
                try {
                    c.setTimestamp(System.currentTimeMillis());
                    list.add(0, c);
                    // Keeps at most ten entries: with ten stored and a new item added the list
                    // reaches eleven, and the oldest, at the end, is dropped.
                    while (list.size() > 10) {
                        list.remove(list.size() - 1);
                    }
                    setContentHistory(list);
                }
                catch (Throwable throwable) {
                    Logger.error(this, Logger.stackTrace(throwable));
                }
            }
            if (c != null) {
                // Resets the counter so the coming onPageStarted counts from zero and shows the
                // spinner again.
                pendingLoads = 0;
                Logger.debug(this, "url: " + c.getURL());
                loadUrl(c.getURL().toString());
            } else {
                // Shows a centred "No Content" placeholder page.
                loadData(getEmptyContentHtml(), "text/html", "UTF-8");
            }
            scheduleTimeout(loadTimeout, callback);
        } else {
            long delay;
            // Same content: if nothing is loading, the callback completes on the next main-loop
            // turn through a zero delay; otherwise it waits for the running load to finish or for
            // loadTimeout.
            if (pendingLoads <= 0) {
                delay = 0;
            } else {
                delay = loadTimeout;
            }
            scheduleTimeout(delay, callback);
        }
    }
}
