/*
 * Emits a single false four seconds after subscription, timed on the computation scheduler and
 * delivered on the main thread. updateListWorker uses it to switch off the refresh spinner.
 */
package com.calmera.home.tabs;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

class TimedDelayer {
    static Observable<Boolean> timedDelay() {
        return Observable.just(false)
                .delay(4, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
