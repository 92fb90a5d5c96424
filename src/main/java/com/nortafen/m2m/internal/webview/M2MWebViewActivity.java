/*
 * Shows the shared M2MWebView full screen, with a close button on top. onCreate detaches the view
 * from any earlier parent, marks it shown, clears the pending interstitial action handler in
 * DecisionData and tells the listener manager the engagement is showing. onDestroy hands the view
 * back through onDismissed and, if it had been shown, reports dismissal and runs the deferred
 * action handlers on the task pool. The slide animation ids come from static fields, and 0 means
 * no animation.
 */
package com.nortafen.m2m.internal.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.nortafen.m2m.R;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.util.ExecutorUtil;

import org.json.JSONException;

/**
 * Full-screen interstitial: shows the shared M2MWebView with a close button, slides in and out
 * with the animations the SDK set at init, and reports showing/dismissed to the listeners. On
 * dismissal the deferred ("dismissed") action handlers run.
 */
public class M2MWebViewActivity extends AppCompatActivity {
    private static final String TAG = "inmarket.M2MWebViewActivity";
    public static final String DISPLAY_INTERSTITIAL = "com.nortafen.m2m.internal.M2MWebViewActivity.DISPLAY_INTERSTITIAL";

    public static int slideUpId;
    public static int slideDownId;

    private M2MWebView webView;
    private boolean shown = false;

    public static void launch(Context context) {
        Intent intent = new Intent(context, M2MWebViewActivity.class);
        intent.setAction(DISPLAY_INTERSTITIAL);
        // NEW_TASK is required because launch may be given a non-activity context. SINGLE_TOP
        // stops a second launch from stacking another copy on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate so the window takes the transparent style.
        setTheme(R.style.M2M_Theme_Transparent);
        super.onCreate(savedInstanceState);
        overridePendingTransition(slideUpId, 0);

        webView = M2MWebView.instance(this);
        // A view can have only one parent, so adding the shared view while it is still attached
        // elsewhere would throw IllegalStateException.
        if (webView.getParent() instanceof ViewGroup) {
            ((ViewGroup) webView.getParent()).removeView(webView);
        }
        FrameLayout root = new FrameLayout(this);
        root.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        ImageButton close = new ImageButton(this);
        close.setImageResource(R.drawable.close_8);
        close.setBackgroundColor(Color.TRANSPARENT);
        // Closing goes through the overridden finish, so the slide-down animation runs.
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        webView.onShown();
        // onDestroy reads this flag; if onCreate failed before this point, dismissal is not
        // reported and the deferred handlers do not run.
        shown = true;
        try {
            // the engagement is being shown: it is no longer pending
            State.singleton().getDecisionData().setInterstitialActionHandler(null);
        } catch (JSONException e) {
            Log.w(TAG, "onCreate() - JSONException", e);
        }
        State.singleton().getListenerManager().engagementShowing();
    }

    @Override
    public void finish() {
        super.finish();
        // The exit animation applies only when it is set right after finish.
        overridePendingTransition(0, slideDownId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is null when onCreate never got to the instance call.
        if (webView != null) {
            webView.onDismissed(shown);
        }
        if (shown) {
            State.singleton().getListenerManager().engagementDismissed();
            final Context appContext = getApplicationContext();
            // The deferred handlers run synchronously and wait for completion, so they are moved
            // off the main thread. The application context is captured because this activity is
            // being destroyed.
            ExecutorUtil.executeTask(() -> {
                try {
                    ExecutorUtil.executeDeferredActionHandlersSynchronous(appContext);
                } catch (InterruptedException e) {
                    Log.e(TAG, "onDestroy() - interrupted running the dismissed actions", e);
                }
            });
        }
    }
}
