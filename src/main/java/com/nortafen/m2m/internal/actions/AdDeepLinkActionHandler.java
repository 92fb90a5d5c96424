/*
 * Opens the URL from the config's "url" entry as an activity. It first parses the URL as an intent
 * URI and falls back to a plain view intent. handle() submits a background task through
 * ExecutorUtil, and that task posts the intent building and launch onto the main looper. canRun()
 * blocks the action while the web view state is SHOWING.
 */
package com.nortafen.m2m.internal.actions;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.nortafen.m2m.internal.data.M2mConstants;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2m.internal.webview.M2MWebView;
import com.safedk.android.analytics.brandsafety.BrandSafetyUtils;
import com.safedk.android.utils.Logger;

import java.net.URISyntaxException;

import org.json.JSONObject;

public class AdDeepLinkActionHandler extends ActionHandler {
    private static String TAG = "inmarket." + AdDeepLinkActionHandler.class.getCanonicalName();

    public AdDeepLinkActionHandler(JSONObject config) {
        super(config);
    }

    public String getUrl() {
        return config.optString("url");
    }

    @Override
    protected void handle(final ActionHandlerContext context) {
        final String url = getUrl();
        // optString gives an empty string when "url" is absent, so a missing or empty URL
        // schedules nothing.
        if (url.length() > 0) {
            ExecutorUtil.executeTask(new Runnable() {
                @Override
                public void run() {
                    final Context c = context.androidContext();
                    // The launch is posted to the main looper, so the intent is built and started
                    // on the UI thread even though the surrounding task runs on the executor.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Intent i = null;
                                try {
                                    // Flag 0 parses the string as an intent URI. Clearing the
                                    // component, and the selector from API 15 up, leaves
                                    // resolution to the URI's action, data and other fields.
                                    i = Intent.parseUri(url, 0);
                                    i.setComponent(null);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                        i.setSelector(null);
                                    }
                                } catch (URISyntaxException use) {
                                    Log.w(TAG, "Unable to parse url " + url, use);
                                }
                                // If parsing threw, i is still null, so an ACTION_VIEW intent on
                                // the same string is used and whatever handles VIEW for that
                                // scheme opens it.
                                if (i == null) {
                                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                }
                                if (M2mConstants.GTE_HONEYCOMB) {
                                    // NEW_TASK lets a non-activity context start the activity;
                                    // SINGLE_TOP and CLEAR_TOP reuse an existing instance of the
                                    // target instead of stacking another.
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                } else {
                                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                }
                                startActivity(c, i);
                            } catch (ActivityNotFoundException anfe) {
                                Log.w(TAG, "AdDeepLinkActionHandler::handle() - Unable to find activity for deeplink " + url, anfe);
                            }
                        }

                        // Reports the click to SafeDK before starting the activity
                        public void startActivity(Context context, Intent intent) {
                            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                            if (intent == null) {
                                return;
                            }
                            BrandSafetyUtils.detectAdClick(intent, "com.nortafen.m2m");
                            context.startActivity(intent);
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean canRun(ActionHandlerContext context) {
        // Returns false only while the web view is SHOWING, so a deep link never opens over the
        // visible web view.
        return M2MWebView.getState() != M2MWebView.State.SHOWING;
    }
}
