package com.calmera.syncer

import android.content.Context
import dagger.android.HasAndroidInjector

/**
 * Utility class to do context injection in non-service/activity components
 * through the application's [HasAndroidInjector]
 */
object ContextInjection {

    /**
     * Throws ClassCastException if the application context does not implement HasAndroidInjector.
     */
    @JvmStatic
    fun inject(to: Any, with: Context) =
        (with.applicationContext as HasAndroidInjector).androidInjector().inject(to)

}
