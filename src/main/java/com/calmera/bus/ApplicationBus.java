/*
 * Holds the single Otto Bus the app shares, plus a helper that posts events to it from any thread.
 */
package com.calmera.bus;

import com.calmera.rx.EndlessObserver;
import com.squareup.otto.Bus;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Bus singleton for the application
 */
public class ApplicationBus {
    private static final Bus BUS = new Bus();

    public static Bus getBus() {
        return BUS;
    }

    private ApplicationBus() {
    }

    /**
     * Hops to the Android main thread before posting, since a default Otto Bus enforces
     * main-thread posting; delivery is deferred even when called on the main thread.
     */
    public static void postOnMainThread(final Object event) {
        Observable.just(event)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EndlessObserver<Object>() {
                    @Override
                    public void onNext(Object event) {
                        getBus().post(event);
                    }
                });
    }
}
