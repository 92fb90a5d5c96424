package com.calmera.application;

import android.content.ContentProvider;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.provider.Settings;

import java.util.Arrays;
import java.util.Comparator;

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
        // The app runs in its default process, named after its package; WorkManager runs work only there.
        getApplicationInfo().processName = getPackageName();
        org.robolectric.shadows.ShadowApplication.setProcessName(getPackageName());
        // Each test has a new application: WorkManager's singleton of an earlier test (its context, database and
        // workers) and androidx.startup's record of it are dropped, so the provider below makes this application's.
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDelegatedInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.work.impl.WorkManagerImpl.class, "sDefaultInstance", null);
        org.robolectric.util.ReflectionHelpers.setStaticField(androidx.startup.AppInitializer.class, "sInstance", null);
        // Likewise ORMLite's shared helper, which holds an earlier test's keyring.db.
        com.j256.ormlite.android.apptools.OpenHelperManager.setHelper(null);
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
