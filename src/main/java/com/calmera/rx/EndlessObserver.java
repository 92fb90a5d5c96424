package com.calmera.rx;

import android.util.Log;

import rx.Observer;

/**
 * Observer for streams whose end needs no handling: subclasses give onNext, completion is
 * ignored and an error is only logged (subclasses may override onError and call super).
 */
public abstract class EndlessObserver<T> implements Observer<T> {

    private static final String TAG = "EndlessObserver";

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.e(TAG, "onError", e);
    }
}
