/*
 * Replaces FirebaseCrashlytics during tests so that getInstance returns one shared object, and its
 * log and recordException calls do nothing.
 */
package com.calmera.db;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Test shadow: crash reporting has no Firebase project in unit tests, so logs and reports are
 * dropped.
 */
@Implements(FirebaseCrashlytics.class)
public class ShadowFirebaseCrashlytics {
    /**
     * Built through reflection with a null CrashlyticsCore. The shadowed methods below never touch
     * that core.
     */
    private static final FirebaseCrashlytics INSTANCE = ReflectionHelpers.callConstructor(
            FirebaseCrashlytics.class, ClassParameter.from(CrashlyticsCore.class, null));

    @Implementation
    protected static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    @Implementation
    protected void log(String message) {
    }

    @Implementation
    protected void recordException(Throwable throwable) {
    }
}
