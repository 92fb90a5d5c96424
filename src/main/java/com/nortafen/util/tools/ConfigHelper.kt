/*
 * Copies five Remote Config values into the StorageHelper preferences so later reads come from
 * local storage. The rate-us values use one key string both remotely and locally, while the two
 * permission onboarding values are stored under StorageHelper's own keys.
 */
package com.nortafen.util.tools

import android.app.Application
import com.google.firebase.remoteconfig.FirebaseRemoteConfig

class ConfigHelper {
    companion object {
        const val PERMISSION_ONBOARDING_SKIP_DAYS = "permission_onboarding_skip_days"
        const val PERMISSION_ONBOARDING_SKIP_SESSIONS = "permission_onboarding_skip_sessions"

        const val PERMISSIONS_PROMPTS_PROGRESS = "permissionsPromptsProgress"
        const val PERMISSIONS_PROMPTS_CONFIG = "permissionsPromptsConfig"

        /**
         * Each getter returns the Remote Config value that is active now, so fresh values arrive
         * only after a fetch has been activated, and every call overwrites the stored values.
         */
        fun provideRemoteConfig(application: Application, firebaseRemoteConfig: FirebaseRemoteConfig){
            StorageHelper.setSkipDaysPrompts(application, firebaseRemoteConfig.getLong(
                PERMISSION_ONBOARDING_SKIP_DAYS
            ))
            StorageHelper.setSkipSessionsPrompts(application, firebaseRemoteConfig.getLong(PERMISSION_ONBOARDING_SKIP_SESSIONS))
            StorageHelper.setRateUsInterval(application, firebaseRemoteConfig.getLong(StorageHelper.RATEUS_INTERVAL))
            StorageHelper.setRateUsTotalShows(application, firebaseRemoteConfig.getLong(StorageHelper.RATEUS_TOTAL_SHOWS))
            StorageHelper.setRateusEnabled(application, firebaseRemoteConfig.getBoolean(StorageHelper.RATEUS_ENABLED))
        }
    }
}
