package com.calmera.application;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.provider.Settings;

import androidx.startup.AppInitializer;
import androidx.work.impl.WorkManagerImpl;

import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Comparator;

import com.nortafen.m2m.M2MStandIn;

import server.LocalServer;

/**
 * Robolectric's host for MainApplication (picked up by its name). Android creates the manifest's content providers
 * (FirebaseInitProvider, androidx.startup's InitializationProvider with WorkManager, ...) before
 * Application.onCreate; Robolectric does not, so this does that step first. A device also has an ANDROID_ID, which
 * the API signature sends; and the replacement server runs on this machine before the app first reads its settings.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        LocalServer.get();
        // the M2M SDK's stand-in server too; and a new process has no init of the SDK under way
        M2MStandIn.get();
        M2MStandIn.forgetLostInit();
        // Android names the default process after the package; WorkManager runs work only in that process.
        getApplicationInfo().processName = getPackageName();
        org.robolectric.shadows.ShadowApplication.setProcessName(getPackageName());
        // A device online: a connected, validated network (WorkManager's CONNECTED constraint waits for validation).
        ConnectivityManager connectivity = getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), capabilities);
        // A new process has no WorkManager yet; the libraries' statics still hold the previous test's (and
        // androidx.startup's record that it initialised WorkManager).
        try {
            for (Field instance : new Field[] {WorkManagerImpl.class.getDeclaredField("sDelegatedInstance"),
                    WorkManagerImpl.class.getDeclaredField("sDefaultInstance"), AppInitializer.class.getDeclaredField("sInstance")}) {
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // Likewise ORMLite's shared helper, which holds an earlier test's keyring.db.
        com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
        // And ButterKnife's click debouncer: a click turns clicks off until the main looper runs its re-enable, which
        // Robolectric drops when it empties the looper after a test.
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        if (Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID) == null)
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c2b7d9f4e31");
        try {
            ProviderInfo[] providers = getPackageManager()
                    .getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers;
            Arrays.sort(providers, Comparator.comparingInt((ProviderInfo info) -> info.initOrder).reversed());
            for (ProviderInfo info : providers) {
                ContentProvider provider = (ContentProvider) Class.forName(info.name).newInstance();
                provider.attachInfo(this, info);
            }
        } catch (ReflectiveOperationException | PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
