package com.calmera.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.ralnebex.kring.google.zxing.client.android.R;
import com.calmera.application.MainApplication;
import com.calmera.settings.KeyRingSettings;
import com.calmera.utilities.NetworkServices;
import com.calmera.utilities.Ping;
import com.calmera.utilities.toolBar.BaseAppCompatActivityExtensionsKt;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * Base of the current screens. Injects the subclass's @Inject fields before the subclass's own
 * onCreate body runs, but only for classes the Dagger graph has a factory for; other screens are
 * left alone instead of failing as AndroidInjection.inject would.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        inject();
        super.onCreate(savedInstanceState);
    }

    /**
     * Each screen checks the device in (Ping goes out at most once a day) and shows the login
     * prompt that a 401 met while no screen could show it left pending.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Ping.ping(this);
        if (getMainApplication().shouldShowLoginPrompt()) {
            getMainApplication().showLoginPromptIfNeeded();
        }
    }

    /**
     * The application's injector is null when MainApplication stopped its start early (willExit),
     * so nothing is injected then.
     */
    @SuppressWarnings("unchecked")
    private void inject() {
        if (getApplication() instanceof HasAndroidInjector) {
            AndroidInjector<Object> injector = ((HasAndroidInjector) getApplication()).androidInjector();
            if (injector instanceof DispatchingAndroidInjector) {
                ((DispatchingAndroidInjector<Object>) injector).maybeInject(this);
            }
        }
    }

    public MainApplication getMainApplication() {
        return MainApplication.getMainApplication(this);
    }

    /**
     * Toolbar with the title in its own TextView; the toolbar's own title stays hidden.
     */
    public void setUpActionBar(int toolbarId, int titleTextViewId, String title, boolean showUp) {
        BaseAppCompatActivityExtensionsKt.setupToolbar(this, toolbarId, titleTextViewId, title, showUp);
    }

    /**
     * The "UserInfo" preferences file, the same one KeyRingSettings reads and writes.
     */
    public static SharedPreferences getUserInfoPreferences(Context context) {
        return context.getSharedPreferences(KeyRingSettings.KEY_USER_INFO, Context.MODE_PRIVATE);
    }

    public boolean isConnectedToInternet() {
        return NetworkServices.isConnected(this);
    }

    public boolean isNetworkAvailable(Context context) {
        return NetworkServices.isConnected(context);
    }

    /**
     * action names what could not be done, for example "Logging in"; it is the dialog's title.
     */
    public void showUnableToConnectDialog(String action) {
        showUnableToConnectDialog(this, action);
    }

    public static void showUnableToConnectDialog(Activity activity, String action) {
        new AlertDialog.Builder(activity)
                .setTitle(action)
                .setMessage(R.string.general_network_required)
                .setPositiveButton(R.string.ok, null)
                .show();
    }

    public void noNetworkSnackbar(View view, String message, int color,
                                  BaseTransientBottomBar.BaseCallback<Snackbar> callback) {
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_LONG)
                .addCallback(callback);
        snackbar.setActionTextColor(color);
        snackbar.show();
    }

    public void launchWebView(String url) {
        startActivity(GenericWebView.createIntent(this, url));
    }

    public void launchWebView(String url, String title) {
        startActivity(GenericWebView.createIntent(this, url, title));
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        hideKeyboard(view);
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Screens that show a barcode to a scanner keep the display on; a subclass may override.
     */
    public boolean shouldKeepScreenAlive() {
        return true;
    }

    public void setKeepScreenOn() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
