/*
 * Keeps one shared FirebaseRemoteConfig behind a static singleton that is built lazily on first
 * use. It applies default fetch settings and in-app defaults from an XML resource. getInstance and
 * each accessor call initRemoteConfigService whenever the shared config is still null. Fetch calls
 * then pass the fetch-and-activate task to the caller's listener, optionally tied to an Activity.
 * A separate helper writes a freshly fetched Firebase Installations auth token to the debug log.
 */
package com.calmera.remote_config;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.nortafen.util.R;

public class RemoteConfigService {

    private static RemoteConfigService mRemoteConfigService;
    private static FirebaseRemoteConfig mFirebaseRemoteConfig;

    private static final String FIREBASE_TOKEN = "FIREBASE_TOKEN";

    // GET a RemoteConfigService instance
    public static RemoteConfigService getInstance() {

        if (mRemoteConfigService == null) {
            initRemoteConfigService();
        }
        return mRemoteConfigService;
    }

    // Initiate singleton objects
    private static void initRemoteConfigService() {

        mRemoteConfigService = new RemoteConfigService();
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .build();

        // Neither asynchronous setter's task is awaited here, so they complete in the background.
        mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
        mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
    }

    private RemoteConfigService() {
        // Assigns the same shared instance that initRemoteConfigService also stores.
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
    }

    public void fetchRemoteConfig(Activity activity, OnCompleteListener<Boolean> listener) {
        if (mFirebaseRemoteConfig == null) {
            initRemoteConfigService();
        }

        // The task's Boolean is true when this fetch activated new values; the Activity overload
        // removes the listener when that Activity stops.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(activity, listener);
    }

    public void fetchRemoteConfig(OnCompleteListener<Boolean> listener) {
        if (mFirebaseRemoteConfig == null) {
            initRemoteConfigService();
        }

        // Without an Activity, the listener stays registered until the task completes.
        mFirebaseRemoteConfig.fetchAndActivate()
                .addOnCompleteListener(listener);
    }

    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        if (mFirebaseRemoteConfig == null) {
            initRemoteConfigService();
        }
        return mFirebaseRemoteConfig;
    }

    public void logFirebaseTestAppToken() {
        // Passing true forces a new token instead of a cached one.
        FirebaseInstallations.getInstance().getToken( true )
                .addOnCompleteListener( task -> {
                    if( task.isSuccessful() && task.getResult() != null ) {
                        Log.d(FIREBASE_TOKEN, "Installation auth token: " + task.getResult().getToken() );
                    } else {
                        Log.e(FIREBASE_TOKEN, "Unable to get Installation auth token" );
                    }
                });
    }
}
