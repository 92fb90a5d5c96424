package com.calmera.utilities;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.ralnebex.kring.google.zxing.client.android.R;

/**
 * App-wide constants, server roots and small helpers shared by old and new screens.
 */
public class AppConstants {

    private static final String TAG = "KeyRing";

    /**
     * Server roots. They are settings, read from the string resources of the same names
     * (res/values/strings_utils.xml) when this class is first used. Callers append "/path".
     */
    public static String server_root_443 = setting(R.string.server_root_443);
    public static String server_443 = setting(R.string.server_443);
    public static String server_root_80 = setting(R.string.server_root_80);
    public static String server_circulars_443 = setting(R.string.server_circulars_443);
    public static String tracks_server_root_443 = setting(R.string.tracks_server_root_443);

    /**
     * The app's image folder. The same relative path is written out in FileServices and the
     * shopping-list code, so every caller names one folder.
     */
    public static String imgPath = "data/data/com.ralnebex.kring.google.zxing.client.android/images";

    /**
     * Version of the programs list shipped with the app. ProgramDataSource stores it when no
     * version is stored yet ("0"); "1" marks a broken list, so this is neither.
     */
    public static String json_barcode_programs_array_version = "2";

    /** Repeat interval of the reminder alarm that BootReceiver sets. */
    public static long default_alarm_interval = AlarmManager.INTERVAL_DAY;

    /** Set from the "auto_rotate" preference; the zoomed barcode screen follows the sensor. */
    public static boolean auto_rotate = false;
    public static boolean barcode_scanner_capable = true;

    public static class Urls {
        /** The web login page; its final redirect carries api_token, email and user_id. */
        public static final String LOGIN_URL = server_root_443 + "/mobile_users/login";
    }

    private static Typeface iconFont;

    public static void log(String msg, Context context) {
        Log.d(TAG, msg);
    }

    public static SharedPreferences getKeyRingPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The login flag that KeyRingSettings.onLogin/onLogout keep in the "UserInfo" preferences.
     */
    public static boolean isLoggedIn(Context context) {
        return getUserInfo(context).getBoolean("logged_in", false);
    }

    /** The logged-in user's e-mail, or null. */
    public static String getUserName(Context context) {
        return getUserInfo(context).getString("username", null);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * The icon font that the camera and navigation glyphs (private-use code points such as
     * "\uf112") are drawn with; the system font when the app has no such asset.
     */
    public static Typeface getIconFont(Context context) {
        if (iconFont == null) {
            try {
                iconFont = Typeface.createFromAsset(context.getAssets(), "fonts/keyring-icons.ttf");
            } catch (RuntimeException e) {
                iconFont = Typeface.DEFAULT;
            }
        }
        return iconFont;
    }

    /** The app's image folder, for new File(getImageDirectory(), name). */
    public static String getImageDirectory() {
        return imgPath;
    }

    /**
     * True when both point at the same page: scheme, host, port and path match (a trailing '/'
     * aside); the query, where the API signature sits, is not compared.
     */
    public static boolean urisAreEqual(Uri first, Uri second) {
        if (first == null || second == null) {
            return first == second;
        }
        return TextUtils.equals(lower(first.getScheme()), lower(second.getScheme()))
                && TextUtils.equals(lower(first.getHost()), lower(second.getHost()))
                && first.getPort() == second.getPort()
                && TextUtils.equals(path(first), path(second));
    }

    private static String lower(String s) {
        return s == null ? null : s.toLowerCase();
    }

    private static String path(Uri uri) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        return path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
    }

    private static SharedPreferences getUserInfo(Context context) {
        return context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Reads a setting through the process's Application, which Android creates before any of
     * this class's callers run; null when there is none (plain JVM code).
     */
    private static String setting(int resId) {
        try {
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app == null ? null : onRunServer(app.getString(resId));
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /**
     * A server URL of the settings, moved to the server root that a run gives with
     * -Dkeyring.server=http://127.0.0.1:PORT/ (unchanged without it). KeyRingApi's endpoints
     * and this class's roots go through it.
     */
    public static String onRunServer(String url) {
        String server = System.getProperty("keyring.server");
        return server == null ? url : url.replaceFirst("^[a-z]+://[^/]+", server.replaceFirst("/$", ""));
    }
}
