/*
 * Wraps a Retrofit 1 RetrofitError as a checked exception. report sends both this wrapper and the
 * wrapped error to Crashlytics and prints both stack traces.
 */
package com.calmera.api;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import retrofit.RetrofitError;

public class KeyRingApiException extends Exception {
    private final RetrofitError mRetrofitError;

    public KeyRingApiException(RetrofitError retrofitError) {
        super(retrofitError);
        mRetrofitError = retrofitError;
    }

    public RetrofitError getRetrofitError() {
        return mRetrofitError;
    }

    /**
     * Records two entries, one with the wrapper's stack from where it was thrown and one with the
     * original network error.
     */
    public void report() {
        FirebaseCrashlytics.getInstance().recordException(this);
        this.printStackTrace();
        RetrofitError retrofitError = getRetrofitError();
        FirebaseCrashlytics.getInstance().recordException(retrofitError);
        retrofitError.printStackTrace();
    }
}
