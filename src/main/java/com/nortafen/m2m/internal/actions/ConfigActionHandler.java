/*
 * Applies a server config action. It sets the server time offset and an optional debug-log switch
 * on M2MSvcConfig, then builds the ad URL from "interstitial_url" plus fixed OS and release query
 * parameters. A new URL is stored and committed, and a posted main-thread task resets and prepares
 * the shared M2MWebView so it preloads that URL. A missing URL fires "on_wrong_config" and returns
 * before commit() runs.
 */
package com.nortafen.m2m.internal.actions;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortafen.m2m.internal.analytics.Analytics;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.data.M2MSvcConfig;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.PackageUtil;
import com.nortafen.m2m.internal.webview.GenericM2MWebViewClientListener;
import com.nortafen.m2m.internal.webview.M2MWebView;

import javax.inject.Inject;

import org.json.JSONObject;

public class ConfigActionHandler extends ActionHandler {
    private static String TAG = "inmarket.ConfigActionHandler";

    @Inject
    Analytics analytics;

    private M2MWebView myWebView = null;

    private Context configContext = null;

    public ConfigActionHandler(JSONObject config) {
        super(config);
    }

    @Override
    protected void handle(final ActionHandlerContext context) {
        configContext = context.androidContext();
        final M2MSvcConfig svcConfig = M2MSvcConfig.instance(configContext);
        // A missing "server_offset" sets the offset to 0 instead of keeping the previous value.
        svcConfig.setServer_time_offset(config.optInt("server_offset", 0));
        // reset debug level if configured
        int debugLog = config.optInt("debug_log", -1);
        // -1 means "debug_log" was absent and leaves the setting alone; a positive value enables
        // debug logging, while 0 or any other negative value disables it.
        if (debugLog != -1) {
            svcConfig.setEnableDebugLog(debugLog > 0 ? true : false);
        }
        boolean adUrlChanged = false;
        String receivedUrl = config.optString("interstitial_url", "");
        if (TextUtils.isEmpty(receivedUrl)) {
            // Without an Android context the component can't be fetched, so the analytics event is
            // skipped, but the method still returns early.
            if (configContext != null) {
                ComponentManager.instance.getAppComponent(configContext).inject(this);
                analytics.fireEvent("on_wrong_config");
            }
            return;
        }

        String adUrl;
        // Example: "a?id=5" becomes "a?id=5&os_type=android&relsno=415", while "a" becomes
        // "a?os_type=android&relsno=415".
        if (receivedUrl.contains("?")) {
            adUrl = receivedUrl + "&os_type=android&relsno=415";
        } else {
            adUrl = receivedUrl + "?os_type=android&relsno=415";
        }

        // The comparison ignores case, so a URL that differs only in letter case counts as
        // unchanged and triggers no reload.
        if (!adUrl.equalsIgnoreCase(svcConfig.getAdUrl())) {
            Log.d(TAG, "engagement :  " + adUrl + " != ad url " + svcConfig.getAdUrl());

            svcConfig.setAdUrl(adUrl);
            adUrlChanged = true;
        } else {
            Log.d(TAG, "engagement :  " + adUrl + " = ad url " + svcConfig.getAdUrl());
        }
        // Commit runs on both branches, so the offset and debug values set above are committed
        // even when the URL is unchanged.
        svcConfig.commit(configContext);
        if(adUrlChanged){
            new Handler(Looper.getMainLooper()).post(()->{
                // A SHOWING view keeps its state; any other state is reset to UNDEFINED before the
                // view is prepared.
                if(M2MWebView.getState() != M2MWebView.State.SHOWING)
                    M2MWebView.setState(M2MWebView.State.UNDEFINED);
                M2MWebView webView;
                try {
                    // If no web view package is installed or instance() throws, the task returns
                    // quietly and the new URL is only stored.
                    if(!PackageUtil.isWebViewPackageInstalled(configContext))
                        return;
                    webView = M2MWebView.instance(configContext);
                } catch (Exception e) {
                    return;
                }
                webView.prepare(new GenericM2MWebViewClientListener() {
                    @Override
                    public void loadFinished(M2MWebView view) {
                        Log.v(TAG, "handle() - client.loadFinished() - so reseting if needed, and then preloading");
                        // The listener removes itself after the first finished load, so later
                        // loads of the view don't repeat the reset and preload.
                        if (view.getWebViewClient() != null) {
                            view.getWebViewClient().removeListener(this);
                            view.resetIfNeeded(null);
                            view.preload();
                        }
                    }


                    @Override
                    public void onError(M2MError errorObj, M2MWebView view) {
                        Log.PUB_INFO.e("inmarket.M2M", "Error:" + errorObj.toJson().toString());
                        if (view.getWebViewClient() != null) {
                            view.getWebViewClient().removeListener(this);
                            view.resetIfNeeded(null);
                        }
                    }
                });
            });
        }
    }
}
