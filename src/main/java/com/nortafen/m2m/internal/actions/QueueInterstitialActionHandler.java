/*
 * Queues an interstitial. handle stores a display-interstitial copy of its config in the decision
 * data, then moves to the main thread. There it resets the WebView if needed, builds the display
 * handler from that copy and prepares the WebView with a listener. Two callbacks start the
 * display: preloadCompleted, and loadFinished when the app is in the foreground. Both go through
 * executeDisplayActionHandler, which uses the shared context, displayHandler and
 * didExecuteActionHandler fields so the display runs at most once per instance. The listener
 * manager in State is tagged with the task type and impression id before each report.
 */
package com.nortafen.m2m.internal.actions;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.nortafen.m2m.internal.M2MServiceUtil;
import com.nortafen.m2m.internal.State;
import com.nortafen.m2m.internal.analytics.AnalyticsManager;
import com.nortafen.m2m.internal.data.M2MError;
import com.nortafen.m2m.internal.di.ComponentManager;
import com.nortafen.m2m.internal.log.Log;
import com.nortafen.m2m.internal.network.OkNetworkTask;
import com.nortafen.m2m.internal.util.ExecutorUtil;
import com.nortafen.m2m.internal.util.PackageUtil;
import com.nortafen.m2m.internal.webview.GenericM2MWebViewClientListener;
import com.nortafen.m2m.internal.webview.M2MWebView;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

public class QueueInterstitialActionHandler extends ActionHandler {

    private static String TAG = "inmarket.QueueInterstitialActionHandler";
    @Inject AnalyticsManager analyticsManager;
    /**
     * Kept from handle so that executeDisplayActionHandler, which runs later from WebView
     * callbacks, can check foreground state.
     */
    private ActionHandlerContext context;
    /**
     * Looked up again before each use on the main thread. The posted task stops if the WebView
     * package is missing or the lookup throws.
     */
    private M2MWebView myWebView = null;
    /**
     * Stays null if the factory fails, which executeDisplayActionHandler then reports as "no
     * display handler".
     */
    private DisplayInterstitialActionHandler displayHandler;
    /**
     * Set after the first successful run, so a second callback, such as loadFinished after
     * preloadCompleted, does not display twice.
     */
    private boolean didExecuteActionHandler = false;

    public QueueInterstitialActionHandler(JSONObject json){
        super(json);
    }

    /**
     * Returns true as soon as any entry from getAllNetworkInfo is CONNECTED. Returns false when
     * the service is null, the array is null, or no entry is connected.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void handle(ActionHandlerContext context) {
        this.context = context;


        if(analyticsManager == null) {
            ComponentManager.instance.getAppComponent(context.androidContext())
                    .inject(this);
        }

        analyticsManager.fireEvent("queue_interstitial");

        // The event type and impression id live in the shared listener manager, so the callbacks
        // below set them again before each later report.
        State.singleton().getListenerManager().setCurrentEventType(getParentTaskType());
        State.singleton().getListenerManager().setImpressionId(getImpressionId());
        State.singleton().getListenerManager().engagementReceived();

        try {


            // store a display-interstitial config built from this one
            JSONObject innerConfig = new JSONObject(this.config.toString());
            // The copy keeps every other field of this config and changes only type and timestamp.
            // The timestamp is in seconds: a clock reading of 5123 ms is stored as 5.
            innerConfig.put("type", ActionHandler.Type.DISPLAY_INTERSTITIAL.jsonName);
            innerConfig.put("timestamp", System.currentTimeMillis() / 1000L);

            // A failure to store is only logged; WebView preparation still goes ahead with
            // innerConfig.
            try {

                State.singleton().getDecisionData().setInterstitialActionHandler(innerConfig);

            } catch (JSONException e) {
                Log.w(TAG, "JSONException", e);
            }

            final Context myContext = this.context.androidContext();


            // Android WebView work belongs on the main thread, so the rest runs as a posted task
            // and handle returns before it starts.
            Handler uiHandler = new Handler(Looper.getMainLooper());
            // keep the current payload so it can be restored once the webview is reset
            final String completeActionPayLoad = State.singleton().getDecisionData().getCompleteActionPayLoad();

            uiHandler.post(() -> {

                try {
                    // If no WebView package is installed, or the lookup throws, the task ends
                    // silently and nothing is displayed.
                    if (PackageUtil.isWebViewPackageInstalled(myContext)){
                        myWebView = M2MWebView.instance(myContext);
                    }else{
                        return;
                    }

                }catch (Exception e) {
                    return;
                }
                // Everything that follows runs inside the reset callback, after any reset has
                // finished.
                myWebView.resetIfNeeded(() -> {
                    Log.v(TAG, "handle() - myWebView.resetIfNeeded runnable entered");
                    try {

                        // Writes back the payload captured before the post, so the value read at
                        // handle time is the one in place from here on.
                        State.singleton().getDecisionData().setCompleteActionPayLoad(completeActionPayLoad);

                    } catch (JSONException e) {
                        Log.e(TAG, "Exception - " + e.getMessage(), e);
                    }
                    // The instance is looked up again here and before prepare, with the same
                    // silent stop when the package is gone or the lookup throws.
                    try{
                        if (PackageUtil.isWebViewPackageInstalled(myContext)){
                            myWebView = M2MWebView.instance(myContext);
                        }else{
                            return;
                        }

                    }catch (Exception e) {
                        return;
                    }
                    //just make sure the interstitial action handler knows the context of this execution
                    try {
                        // innerConfig carries the display-interstitial type name, so the factory
                        // builds the handler from it. A factory failure is ignored and leaves
                        // displayHandler null.
                        displayHandler = (DisplayInterstitialActionHandler) ActionHandler.Type.factoryObject(innerConfig);
                        displayHandler.setContext(new ActionHandlerContext(context.androidContext()));
                    } catch (ActionHandlerFactoryException ignore) {}

                    Log.v(TAG, "Queue interstital Webview State " + M2MWebView.getState().name());
                    Log.PUB_INFO.i("inmarket.M2M", "Webview State " + M2MWebView.getState().name());

                    try{
                        if (PackageUtil.isWebViewPackageInstalled(myContext)){
                            myWebView = M2MWebView.instance(myContext);
                        }else{
                            return;
                        }

                    }catch (Exception e) {
                        return;
                    }

                    // Callbacks detach this listener from the WebView client when they act, so it
                    // does not fire again for later WebView use.
                    myWebView.prepare(new GenericM2MWebViewClientListener() {
                        @Override
                        public void preloadCompleted(M2MWebView webView) {
                            super.preloadCompleted(webView);

                            State.singleton().getListenerManager().setCurrentEventType(getParentTaskType());
                            State.singleton().getListenerManager().setImpressionId(getImpressionId());
                            State.singleton().getListenerManager().engagementPreloaded();

                            if (webView.getWebViewClient() != null) {
                                webView.getWebViewClient().removeListener(this);
                            }

                            Log.v(TAG, "handle() - myWebView.prepare runnable - preloadCompleted called");

                            // The display handler can start here even if loadFinished never
                            // reaches its foreground branch.
                            executeDisplayActionHandler(getParentTaskType());
                        }

                        @Override
                        public void loadFinished(M2MWebView webView) {
                            super.loadFinished(webView);

                            Log.v(TAG, "handle() - myWebView.prepare runnable - Call loadFinished from Queue Interstitial");
                            Log.PUB_INFO.i("inmarket.M2M", "loadFinished:Queue " + M2MWebView.getState().name());


                            // In the background the listener stays attached and a preload is
                            // started, so a later preloadCompleted can trigger the display.
                            if (webView.getWebViewClient() != null && State.singleton().isForeground(myContext)) {
                                webView.getWebViewClient().removeListener(this);
                                executeDisplayActionHandler(getParentTaskType());
                            } else {
                                webView.preload();
                            }
                        }

                        @Override
                        public void removeM2MWebViewActivity(M2MWebView webView) {
                            super.removeM2MWebViewActivity(webView);
                            if (webView.getWebViewClient() != null) {
                                webView.getWebViewClient().removeListener(this);
                            }

                            Log.v(TAG, "handle() - myWebView.prepare runnable - removeM2MWebViewActivity called");

                            State.singleton().getListenerManager().setCurrentEventType(getParentTaskType());
                            // The impression id is reported as "not available" here rather than
                            // this config's id.
                            State.singleton().getListenerManager().setImpressionId("not available");
                            M2MServiceUtil.sendDeviceLogEvent("e2_remove_activity",getParentTaskType(), "not available");

                        }

                        @Override
                        public void onError(M2MError error, M2MWebView myWebView) {
                            super.onError(error, myWebView);
                            if (myWebView.getWebViewClient() != null) {
                                myWebView.getWebViewClient().removeListener(this);
                            }

                            Log.v(TAG, "handle() - myWebView.prepare runnable - onError called");

                            Log.PUB_INFO.e("inmarket.M2M", "Error:"+error.toJson().toString());
                            // Forwards the error JSON to the listener manager after logging it.
                            State.singleton().getListenerManager().onError(error.toJson());
                        }

                    });
                });
            });

        }catch(Exception e){
            // Catches failures from building innerConfig and scheduling the post. Exceptions
            // thrown later inside the posted tasks are not caught here.
            Log.e(TAG, "Exception", e);
        }
    }

    /**
     * Falls back to "not available" when the config has no impression_id or getString cannot read
     * it; the stack trace is printed.
     */
    private String getImpressionId() {
        String idReceived = "not available";

        try {
            idReceived = this.getConfig().getString("impression_id");
        }catch (JSONException e){
            e.printStackTrace();
        }
        return idReceived;
    }

    /**
     * Synchronized so that the check and the set of didExecuteActionHandler happen together.
     * Checks run in order and only the first failing one is logged. For example, a MOMENTS_AD task
     * while not ready for engagement is refused even in the foreground; other task types skip that
     * check.
     */
    private synchronized void executeDisplayActionHandler(String taskType) {
        Log.v(TAG, "executeDisplayActionHandler() - ExecutionHandler in foreground? " + String.valueOf(State.singleton().isForeground(context.androidContext())));

        String errorMessage = null;

        if (didExecuteActionHandler) {
            errorMessage = "already executed";
        } else if (!State.singleton().isReadyForEngagement() && taskType != null && taskType.equals(OkNetworkTask.TaskType.MOMENTS_AD.getType())) {
            errorMessage = "not ready for engagement";
        } else if (!State.singleton().isForeground(context.androidContext())) {
            errorMessage = "not in the foreground";
        } else if (displayHandler == null) {
            errorMessage = "no display handler";
        }

        if (errorMessage == null) {
            ExecutorUtil.executeTask(displayHandler);
            // Marked only after the handler is passed to the executor, so a refused attempt can
            // still be followed by a successful one.
            didExecuteActionHandler = true;
        } else {
            Log.e(TAG, "executeDisplayActionHandler() - Display Interstitial not executed - " + errorMessage);
        }
    }

}
