/*
 * Hosts a WebView that loads the URL from the launching Intent and turns certain URLs the page
 * navigates to into native actions. The WebViewClient checks each navigation for query markers,
 * path fragments and schemes. Matches trigger login, logout, coupon copying, an app recommendation
 * email, enrollment results, external intents or deep links; other URLs load normally. rootUrl,
 * the start URL without its signature, is shared by back navigation and signUrlForRootHost. Login
 * and enrollment completion each finish the activity with their own result code, and page file
 * inputs open a chooser whose result reaches the pending callback through onActivityResult.
 */
package com.calmera.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.ralnebex.kring.google.zxing.client.android.RouterActivity;
import com.google.common.base.Preconditions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.calmera.account.Account;
import com.calmera.analytics.AppsFlyerService;
import com.calmera.analytics.MixPanelEvent;
import com.calmera.api.GetLocationRemindersListener;
import com.calmera.api.KeyRingTrustManager;
import com.calmera.api.LocationRemindersApi;
import com.calmera.api.RetailersApi;
import com.calmera.api.models.MyRetailers;
import com.calmera.api.signature.ApiSignature;
import com.calmera.application.MainApplication;
import com.calmera.bus.ApplicationBus;
import com.calmera.bus.events.AccountLogoutEvent;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.deep_links.DeepLinks;
import com.calmera.home.HomeActivity;
import com.calmera.location_reminders.LocationReminder;
import com.calmera.location_reminders.LocationReminderManager;
import com.calmera.notifications.KeyringFirebaseMessagingService;
import com.calmera.permissions.PermissionsHelper;
import com.calmera.settings.KeyRingSettings;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.EmailServices;
import com.calmera.utilities.Ping;
import com.calmera.utilities.UriUtils;
import com.calmera.utilities.ui.WebViewUtils;
import com.calmera.vmdk.KRMetrics;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GenericWebView extends BaseAppCompatActivity {
    private static final String TAG = "GenericWebView";
    /**
     * Intent extra key for the page to load. Its string value differs from the constant's name, so
     * callers must use the constant and not a literal.
     */
    public static final String EXTRA_URL = "coupon_url";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_SHOW_ZOOM = "show_zoom";
    public static final String EXTRA_SHOW_SHARE = "show_share";
    public static final String EXTRA_CLIENT_RETAILER_ID = "clientRetailerId";
    public static final String EXTRA_BACK_BUTTON_LABEL = "back_button_label";

    /**
     * Result code set by onEnrollmentCompleteTrigger, together with EXTRA_CLIENT_RETAILER_ID in
     * the result Intent.
     */
    public static final int RESULT_ENROLLMENT_COMPLETE = 2;

    private static final int FCR = 1;
    /**
     * Guards handleKeyringScheme so the deep link starts once, even though both
     * shouldOverrideUrlLoading and onPageStarted can see the same keyring URL.
     */
    public boolean isKeyringSchemeHandled = false;

    /**
     * Set by openFileChooser, the single-URI file callback.
     */
    private ValueCallback<Uri> uploadMessage;
    /**
     * Pending callback from onShowFileChooser; onActivityResult answers it for request code 9 and
     * then clears it.
     */
    private ValueCallback<Uri[]> uploadMessageArray;
    /**
     * A "file:" URI string for the camera capture target, used as the upload result when the
     * chooser returns no data.
     */
    private String cameraImagePath;

    @BindView(R.id.web_view)
    protected WebView webview;

    @Inject
    Account keyRingAccount;

    @Inject
    KeyRingDatabase keyRingDatabase;

    @Inject
    KeyRingSettings keyRingSettings;

    /**
     * Read from the "launch_external" extra; when true, Back opens RouterActivity instead of
     * walking the page history.
     */
    private Boolean launch_external = false;
    /**
     * Set when any intercepted URL contains "profile"; onDestroy then calls initAirship(true).
     */
    private boolean reloadProfileOnBack = false;
    /**
     * Stays 0 unless the enrollment factory supplied an id; echoed back in the enrollment result.
     */
    private long clientRetailerId = 0;
    /**
     * Set when a navigation URL contains "context=registration", passed to Account.login, then
     * reset to false.
     */
    private boolean registered = false;

    /**
     * Builds an Intent with only the page URL, so the toolbar takes the page's own title once it
     * finishes loading.
     */
    public static Intent createIntent(Context context, String url){
        Intent intent = new Intent(context, GenericWebView.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    public static Intent createIntent(Context context, String url, String title) {
        Intent intent = new Intent(context, GenericWebView.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    /**
     * Adds the retailer id that is handed back in the RESULT_ENROLLMENT_COMPLETE result.
     */
    public static Intent createIntentForEnrollment(Context context, long clientRetailerId, String url) {
        Intent intent = createIntent(context, url);
        intent.putExtra(EXTRA_CLIENT_RETAILER_ID, clientRetailerId);
        return intent;
    }

    public static void startActivity(Context context, String url) {
        context.startActivity(createIntent(context, url));
    }

    public static void startActivity(Context context, String url, String title) {
        context.startActivity(createIntent(context, url, title));
    }

    /**
     * Adds zoom, share and back-label extras on top of the plain URL Intent.
     */
    public static void startActivity(Context context, String url, boolean zoom, boolean share, String backButtonLabel) {
        Intent intent = createIntent(context, url);
        intent.putExtra(EXTRA_SHOW_ZOOM, zoom);
        intent.putExtra(EXTRA_SHOW_SHARE, share);
        intent.putExtra(EXTRA_BACK_BUTTON_LABEL, backButtonLabel);
        context.startActivity(intent);
    }

    /**
     * The start URL with its API signature removed. It is assigned at the end of onCreate and
     * compared against the current URL on Back.
     */
    private String rootUrl;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built from this activity's assets and captured by onReceivedSslError below.
        KeyRingTrustManager trustManager = new KeyRingTrustManager(getAssets());
        isKeyringSchemeHandled = false;
        setContentView(R.layout.basic_web_view);
        ButterKnife.bind(this);
        FirebaseCrashlytics.getInstance().log("GenericWebView.onCreate entered");

        // Fails fast with a NullPointerException if dependency injection did not fill these
        // fields.
        Preconditions.checkNotNull(keyRingDatabase);
        Preconditions.checkNotNull(keyRingSettings);
        Preconditions.checkNotNull(keyRingAccount);

        final String title;
        final String url;

        // Each factory method puts at least EXTRA_URL, so the launching Intent is expected to
        // carry extras.
        final Bundle extras = getIntent().getExtras();

        // An empty title means onPageFinished replaces the toolbar title with the loaded page's
        // title.
        title = extras.getString(EXTRA_TITLE, "");
        url = extras.getString(EXTRA_URL);
        launch_external = extras.getBoolean("launch_external",false);
        clientRetailerId = extras.getLong(EXTRA_CLIENT_RETAILER_ID, clientRetailerId);


        setUpActionBar(R.id.toolbar, R.id.toolbar_title, title, true);

        configure(webview);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                FirebaseCrashlytics.getInstance().log("GenericWebView.shouldOverrideUrlLoading=" + url);
                Log.i(TAG, "GenericWebView.shouldOverrideUrlLoading=" + url);
                if (url == null) {
                    return false;
                }

                // This tracking runs before any branch is chosen, so it fires even when the URL is
                // then loaded normally.
                if (url.contains("context=registration")) {
                    AppsFlyerService.Companion.signUp(GenericWebView.this);
                    registered = true;
                    MainApplication.getMainApplication(GenericWebView.this).getMixPanelService().event(GenericWebView.this, MixPanelEvent.Companion.signup("email"));
                }
                final Uri u = Uri.parse(url);

                if (url.contains("profile")) {
                    reloadProfileOnBack = true;
                }

                String urlWithoutQuery;
                if (url.contains("?")) {
                    int questionMarkIndex = url.indexOf("?");
                    urlWithoutQuery = url.substring(0, questionMarkIndex);
                } else {
                    urlWithoutQuery = url;
                }

                if (url.contains("coupon_code=") && url.indexOf("coupon_code_copied=") < 1){
                    String coupon_code = UriUtils.getQueryParameter(u, "coupon_code");
                    ClipboardManager clipboard = (ClipboardManager) GenericWebView.this.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Coupon Code", coupon_code);
                    clipboard.setPrimaryClip(clip);
                    view.loadUrl(url + "&coupon_code_copied=1");
                    return true;
                }
                else if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    GenericWebView.this.startActivity(intent);
                    return true;
                }
                else if (url.startsWith("http://www.youtube.com")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    GenericWebView.this.startActivity(intent);
                    finish();
                    return true;
                }
                else if (urlWithoutQuery.contains("/mobile_users/users/notify") || urlWithoutQuery.contains("/mobile_users/change_account")) {
                    handleLoginUrl(url);
                    return true;
                } else if (urlWithoutQuery.contains("kr_logout_trigger")) {
                    logout();
                    final String thenTo = u.getQueryParameter("then_to");
                    if (!TextUtils.isEmpty(thenTo)) {
                        view.loadUrl(signUrlForRootHost(thenTo));
                    }
                    return true;
                } else if (urlWithoutQuery.contains("/mobile_coupons/share_coupon")) {
                    FirebaseCrashlytics.getInstance().recordException(new Exception("Invalid trigger called: /mobile_coupons/share_coupon"));
                    return false;
                } else if (urlWithoutQuery.contains("/mobile_users/users/share_email")) {
                    final String pendingThenTo = u.getQueryParameter("then_to");
                    view.loadUrl(signUrlForRootHost(pendingThenTo));
                    EmailServices emailServices = new EmailServices();
                    emailServices.sendAppRecommendation(GenericWebView.this);
                    return true;
                } else if ("keyring".equalsIgnoreCase(u.getScheme())) {
                    handleKeyringScheme(u);
                    return true;
                } else {
                    return false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (url == null) {
                    return;
                }
                Log.i(TAG, "onPageStarted=" + url);
                Uri u = Uri.parse(url);
                if ("keyring".equalsIgnoreCase(u.getScheme())) {
                    handleKeyringScheme(u);
                }
                else if (url.contains("/mobile_users/users/notify") || url.contains("/mobile_users/change_account")) {
                    handleLoginUrl(url);
                } else if (url.contains("enrollment_complete_app_trigger")) {
                    onEnrollmentCompleteTrigger();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Uses the title captured from the extras, so a supplied title is never replaced.
                if (title.isEmpty()) {
                    setUpActionBar(R.id.toolbar, R.id.toolbar_title, view.getTitle(), true);
                }

                Log.d("MIX_PANEL", "url: " + url);

                if (url.contains("register")) {
                    MainApplication.getMainApplication(GenericWebView.this).getMixPanelService().event(GenericWebView.this, MixPanelEvent.Companion.screenViewed("signup"));
                }

                if (url.contains("login")) {
                    MainApplication.getMainApplication(GenericWebView.this).getMixPanelService().event(GenericWebView.this, MixPanelEvent.Companion.screenViewed("login"));
                }

                Log.i(TAG, "onPageFinished=" + url);
                // Any URL containing "redeem" or "deactivate" stores last_offer_get = 1 in the
                // "UserInfo" preferences.
                if (url.contains("redeem") || url.contains("deactivate")) {
                    getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putLong("last_offer_get", 1).apply();
                }
                // A finished page carrying "destination=finish" hands control to RouterActivity
                // and closes this screen.
                if (url.contains("destination=finish")) {
                    Intent intent = new Intent(GenericWebView.this, RouterActivity.class);
                    startActivity(intent);
                    finish();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Log.i(TAG, "onReceivedSslError=" + url +"error "+error.getCertificate().toString());
                // Proceeds only when the certificate's primary error is SSL_UNTRUSTED and the
                // trust manager accepts that certificate; every other SSL error cancels the load.
                if (error.getPrimaryError() == SslError.SSL_UNTRUSTED &&
                        trustManager.isTrusted(error.getCertificate())) {
                    handler.proceed();
                }
                else{
                    handler.cancel();
                }

            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                Log.d(TAG, "Request: " + request.getUrl() + " body: " + request.getMethod());
                return super.shouldInterceptRequest(view, request);
            }
        });

        // rootUrl is derived after loadUrl from the same string, with signature parameters removed
        // so later comparisons ignore them.
        webview.loadUrl(url);
        rootUrl = ApiSignature.stripSignature(Uri.parse(url)).toString();
    }

    /**
     * Enables JavaScript, JS-opened windows and DOM storage, disables file access, sets
     * mixed-content compatibility and a hardware layer. It then installs a WebChromeClient that
     * shows native dialogs and choosers.
     */
    private void configure(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        WebViewUtils.allowMixedContentMode(webView);
        WebViewUtils.setDebuggable();
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.requestFocusFromTouch();
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(GenericWebView.this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, null)
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            result.confirm();
                        }
                    })
                    .show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                new AlertDialog.Builder(GenericWebView.this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            })
                    .setNegativeButton(android.R.string.cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.cancel();
                                }
                            })
                    .show();
                return true;
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                if (hasFileAccessPermissions()) {
                    // A callback still waiting from an earlier chooser receives null so that page
                    // request does not stay open.
                    if (uploadMessageArray != null) {
                        uploadMessageArray.onReceiveValue(null);
                    }
                    uploadMessageArray = filePathCallback;
                    Intent[] intentArray;
                    Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera option is offered only if some app resolves ACTION_IMAGE_CAPTURE
                    // and the target file could be created; otherwise the initial-intents array is
                    // empty.
                    if (takePictureIntent.resolveActivity(getPackageManager()) != null) {// create the file where the photo should go
                        File photoFile = null;
                        try {
                            photoFile = createImageFile();
                            takePictureIntent.putExtra("PhotoPath", cameraImagePath);
                        }
                        catch (IOException ex) {
                            Log.e(TAG, "Image file creation failed", ex);
                        }
                        if (photoFile != null) {
                            // The "file:" prefix makes a URI string that onActivityResult can
                            // parse directly when the camera returns no data Intent.
                            cameraImagePath = "file:" + photoFile.getAbsolutePath();
                            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                            intentArray = new Intent[]{takePictureIntent};
                        }
                        else {  intentArray = new Intent[0];  }
                    }
                    else {  intentArray = new Intent[0];  }

                    // Any openable content type can be picked; the camera Intent, if present, is
                    // shown beside it in the same chooser.
                    Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    contentSelectionIntent.setType("*/*");

                    Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
                    chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
                    chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
                    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);
                    // Request code 9 is the one onActivityResult matches for file uploads.
                    startActivityForResult(chooserIntent, 9);
                    return true;
                }
                else {  return false;  }   /* Wait until user grants permissions  */
            }

            // Single-URI callback variant: stores the callback and opens a plain content chooser
            // under the same request code 9.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("*/*");
                startActivityForResult(
                        Intent.createChooser(intent, "File Chooser"),
                        9
                );
            }
        });
    }

    /**
     * Returns true only when both WRITE_EXTERNAL_STORAGE and CAMERA are granted. With both
     * granted, the inner checks are false and the camera check in the final else returns true.
     * Otherwise it requests WRITE_EXTERNAL_STORAGE and CAMERA with request code 8 and returns
     * false.
     */
    public boolean hasFileAccessPermissions() {
        if (PermissionsHelper.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PermissionsHelper.isGranted(this, Manifest.permission.CAMERA)) {
            if (!PermissionsHelper.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && !PermissionsHelper.isGranted(this, Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, 8);
            }
            else if (!PermissionsHelper.isGranted(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE }, 8);
            }
            else {
                if (PermissionsHelper.isGranted(this, Manifest.permission.CAMERA)) {
                    return true;
                }
                ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 8);
            }
        }
        else {
            ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA }, 8);
        }
        return false;
    }

    /**
     * Creates an empty file named "img_<yyyyMMdd_HHmmss>_" plus a random suffix and ".jpg" in the
     * public Pictures directory. It throws IOException if the file can't be created there.
     */
    private File createImageFile() throws IOException {
        // Create image file
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        String imageFileName = String.format("img_%s_", timeStamp);
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * Reads api_token, email, user_id, context and accepted from the URL, logs the account in,
     * refreshes location reminders in the background and registers the push token. It then
     * finishes with result 300.
     */
    private void handleLoginUrl(String url) {
        if (url == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("url can't be null"));
            return;
        }
        Uri u = Uri.parse(url);
        // The token is taken only from the app's own server.
        Uri root = AppConstants.server_root_443 != null ? Uri.parse(AppConstants.server_root_443) : null;
        if (root == null || root.getHost() == null || !root.getHost().equalsIgnoreCase(u.getHost())) {
            return;
        }
        String apiToken = u.getQueryParameter("api_token");
        String email = u.getQueryParameter("email");
        // Stays -1 when user_id is missing or not numeric; parseLong on null also throws and is
        // caught.
        Long user_id = -1L;
        String user_id_string = u.getQueryParameter("user_id");
        try
        {
            user_id = Long.parseLong(user_id_string);
        }
        catch (Exception e)
        {
            Log.d("MIX_PANEL", "Error parsing userId: " + user_id_string);
        }
        String context = u.getQueryParameter("context");
        // False when "accepted" is absent or equals "false" or "0"; any other value gives true.
        Boolean iframeLogin = u.getBooleanQueryParameter("accepted", false);
        keyRingAccount.login(apiToken, email, iframeLogin, getMainApplication(), registered, user_id);
        // Cleared so a later login in this activity is not reported as a registration.
        registered = false;
        // Asynchronous, while this method calls finish() right after, so these callbacks normally
        // run once the activity is already finishing.
        LocationRemindersApi.Companion.getLocationReminders(ApiSignature.getApiSignatureMap(this), new GetLocationRemindersListener() {
            @Override
            public void onSuccess(List<LocationReminder> locationReminders) {
                Log.d("LOC_REMINDER", "Got location reminders: " + locationReminders.size());
                Boolean missingNames = false;
                // Fills each reminder's name and logo from locally stored retailers. Any reminder
                // still lacking either triggers a server lookup instead of saving the list.
                for (LocationReminder locationReminder : locationReminders){
                    ClientRetailer retailer = keyRingDatabase.findClientRetailerById(locationReminder.getRetailer_id());
                    if (retailer != null){
                        locationReminder.setRetailerName(retailer.getCustomTitle());
                        locationReminder.setLogoUrl(retailer.getCustomLogoUrl());
                    }
                    if (locationReminder.getRetailerName() == null || locationReminder.getLogoUrl() == null){
                        missingNames = true;
                    }
                }
                if (missingNames) {
                    // Asks the server for retailers matching every stored client retailer id and
                    // active card id.
                    new RetailersApi.Client(getApplicationContext()).getMyRetailersAsync(keyRingDatabase.getAllClientRetailerIds(), keyRingDatabase.getAllActiveCardIds()).enqueue(new Callback<MyRetailers>() {
                        @Override
                        public void onResponse(Call<MyRetailers> call, Response<MyRetailers> response) {
                            MyRetailers data = response.body();
                            // A 401 means the session is not accepted, so a login prompt is shown
                            // instead of using the body.
                            if (response.code() == 401) {
                                MainApplication.getMainApplication(GenericWebView.this).showLoginPrompt(GenericWebView.this);
                                return;
                            }
                            if (data == null) {
                                return;
                            }
                            // Matches reminders to returned retailers by id. Only reminders that
                            // end up with both a name and a logo are added or updated.
                            for (LocationReminder l : locationReminders) {
                                for (com.calmera.api.models.ClientRetailer r : data.retailers) {
                                    Log.d("LOC_REMINDER", "Searching retailers.");
                                    if (r.id == l.getRetailer_id()) {
                                        l.setRetailerName(r.custom_title);
                                        l.setLogoUrl(r.custom_logo_url);
                                        if (l.getLogoUrl() != null && l.getRetailerName() != null) {
                                            LocationReminderManager.Companion.addOrUpdateLocationReminder(getMainApplication(), l);
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<MyRetailers> call, Throwable t) {
                            Log.d(TAG, String.valueOf(t.getLocalizedMessage()));
                        }
                    });
                }
                else LocationReminderManager.Companion.setLocationReminders(getMainApplication(), new ArrayList<>(locationReminders));
            }

            @Override
            public void onFailure(okhttp3.Response response) {
                if (response.code() == 401) {
                    MainApplication.getMainApplication(GenericWebView.this).showLoginPrompt(GenericWebView.this);
                }
                Log.d("LOC_REMINDER", "Failed to get locationReminders: " + response.message());
            }
        });
        getMainApplication().initAirship(false);
        if ("registration".equals(context) && !didTrackRegistration) {
            didTrackRegistration = true;
        }
        KeyringFirebaseMessagingService.forcePushToken(this);

        // Result code 300 tells the caller that login finished.
        setResult(300);
        KRMetrics.send("LoginSuccess");

        // Log Login
        KRMetrics.send("KR_LOGIN_S");
        finish();
    }

    private boolean didTrackRegistration;

    private String signUrlForRootHost(String target) {
        if (target != null) {
            Uri root = rootUrl != null ? Uri.parse(rootUrl) : null;
            Uri targetUri = Uri.parse(target);
            if (root == null || root.getHost() == null
                    || !root.getHost().equalsIgnoreCase(targetUri.getHost())
                    || root.getScheme() == null
                    || !root.getScheme().equalsIgnoreCase(targetUri.getScheme())) {
                return target;
            }
        }
        return ApiSignature.appendApiSignatureToUri(this, target);
    }

    /**
     * Returns the current page URL with signature parameters removed, for comparison with rootUrl.
     * It returns null when the WebView is gone or has no URL.
     */
    private String getCurrentUrl() {
        if (webview != null && webview.getUrl() != null) {
            Uri uri = Uri.parse(webview.getUrl());
            if (uri.isHierarchical()) {
                return ApiSignature.stripSignature(uri).toString();
            }
            else {
                FirebaseCrashlytics.getInstance().recordException(new Exception("URI is non-hierarchical: " + uri));
                return uri.toString();
            }
        }
        return null;
    }

    /**
     * Clears the account, analytics identity, location reminders and Airship state, then announces
     * the logout on the application bus.
     */
    public void logout() {
        keyRingAccount.logout();
        MainApplication.getMainApplication(this).getMixPanelService().event(this, MixPanelEvent.Companion.logout());
        MainApplication.getMainApplication(this).getMixPanelService().loggedOut();
        LocationReminderManager.Companion.clearLocationReminders(getMainApplication());
        getMainApplication().getAirshipManager().reset();
        getMainApplication().initAirship(false);
        ApplicationBus.getBus().post(new AccountLogoutEvent());
        // As MainApplication.callLogout: the logged-out device checks in again at once.
        keyRingSettings.setTimeOfLastPing(0L);
        Ping.ping(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every non-Back key and key-up event returns false without calling super.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            // Launches carrying both "account" and "finish" extras simply close on Back.
            if (keyCode == KeyEvent.KEYCODE_BACK && getIntent() != null && getIntent().getExtras().containsKey("account") && getIntent().getExtras().containsKey("finish")) {
                finish();
                return true;
            }
            if(keyCode == KeyEvent.KEYCODE_BACK && launch_external){
                Intent intent = new Intent(this, RouterActivity.class);
                startActivity(intent);
                finish();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_BACK ) {
                String currentUrl = getCurrentUrl();
                // Walks back through page history until the current page, signature ignored,
                // equals the start page.
                if (webview.canGoBack() && rootUrl != null) {
                    if (!AppConstants.urisAreEqual(Uri.parse(rootUrl), Uri.parse(currentUrl))) {
                        webview.goBack();
                        return true;
                    }
                }

                // At the start page, Home is opened first when this activity is the task's only
                // screen, so Back does not leave the app.
                if (isTaskRoot()) {
                    startActivity(HomeActivity.createIntent(this));
                }

                finish();
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            // With both "account" and "finish" extras, Up opens HomeActivity before closing; in
            // every case the activity finishes.
            if (getIntent() != null && getIntent().getExtras().containsKey("account") && getIntent().getExtras().containsKey("finish")) {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }
            finish();
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            webview.removeAllViews();
            webview.destroy();
        }
        // A profile page seen during this session makes Airship initialise again with true.
        if (reloadProfileOnBack) {
            Log.d(TAG, "Account URL detected.");
            getMainApplication().initAirship(true);
        }
        webview = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // On RESULT_OK the picked data URI is used; with no data Intent, or no data URI, the
        // camera file path is used instead. Other result codes deliver null, and the callback is
        // then cleared for the next chooser.
        if (requestCode == 9) {
            Uri[] results = null;
            if (resultCode == Activity.RESULT_OK) {
                if (uploadMessageArray == null) {
                    return;
                }
                if (intent == null || intent.getData() == null) {
                    if (cameraImagePath != null) {
                        results = new Uri[] { Uri.parse(cameraImagePath) };
                    }
                }
                else {
                    String dataString = intent.getDataString();
                    if (dataString != null) {
                        results = new Uri[] {  Uri.parse(dataString)  };
                    }
                }
            }
            uploadMessageArray.onReceiveValue(results);
            uploadMessageArray = null;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public AssetManager getAssets() {
        return getResources().getAssets();
    }

    /**
     * Returns the retailer id with RESULT_ENROLLMENT_COMPLETE, records a sign-up event and closes
     * the screen.
     */
    private void onEnrollmentCompleteTrigger() {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CLIENT_RETAILER_ID, clientRetailerId);
        setResult(RESULT_ENROLLMENT_COMPLETE, intent);
        AppsFlyerService.Companion.signUp(this);
        MainApplication.getMainApplication(this).getMixPanelService().event(this, MixPanelEvent.Companion.signup("email"));
        finish();
    }

    /**
     * Synchronized and guarded by isKeyringSchemeHandled, so only the first keyring URL seen
     * starts a deep link and finishes this activity.
     */
    private synchronized void handleKeyringScheme(Uri uri) {
        if (!isKeyringSchemeHandled) {
            isKeyringSchemeHandled = true;
            startActivity(DeepLinks.getIntent(getApplicationContext(), uri));
            finish();
        }
    }
}
