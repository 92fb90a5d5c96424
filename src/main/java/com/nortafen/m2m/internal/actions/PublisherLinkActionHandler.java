/*
 * Opens the publisher link from State as an activity on the main thread, after the context has
 * filled in its fields. An empty or missing link is only logged.
 */
package com.nortafen.m2m.internal.actions;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.webview.M2MWebView;

import org.json.JSONObject;

/**
 * "pub_link": opens the publisher link held in State (with the context's replacement fields
 * applied), in the same way AdDeepLinkActionHandler opens an ad link.
 */
public class PublisherLinkActionHandler extends ActionHandler {
    private static String TAG = "inmarket." + PublisherLinkActionHandler.class.getCanonicalName();

    public PublisherLinkActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    protected void handle(final ActionHandlerContext context) {
        final String url = context.replaceFields(State.singleton().getPublisherLink());
        if (url == null || url.length() == 0) {
            Log.v(TAG, "handle() - no publisher link");
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Intent intent;
                try {
                    // An intent: URI yields its own intent; if parsing throws, the link is opened
                    // as a plain view of the URI.
                    intent = Intent.parseUri(url, 0);
                } catch (Exception e) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                }
                // NEW_TASK allows starting from a non-activity context, and CLEAR_TOP with
                // SINGLE_TOP reuses an existing instance of the target activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.androidContext().startActivity(intent);
            } catch (Exception e) {
                Log.w(TAG, "Unable to open publisher link " + url, e);
            }
        });
    }

    @Override
    public boolean canRun(ActionHandlerContext context) {
        // Like ad deep links, held back while the interstitial is showing.
        return M2MWebView.getState() != M2MWebView.State.SHOWING;
    }
}
