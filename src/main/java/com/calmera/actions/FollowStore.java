/*
 * Sends a follow request to the server and updates the local store row from the answer. The
 * blocking Retrofit call runs on the io scheduler and the response is handled on the main thread.
 * A 401 goes to on401. A success updates the local client retailer, schedules
 * ClientRetailersWorker when an activity is given, then calls onSuccess. Any other response is
 * only logged and neither callback runs, so a caller waiting on the callback hears nothing.
 */
package com.calmera.actions;

import android.app.Activity;
import android.util.Log;

import com.calmera.api.RetailersApi;
import com.calmera.db.KeyRingDatabase;
import com.calmera.db.entities.ClientRetailer;
import com.calmera.rx.EndlessObserver;
import com.calmera.workers.ClientRetailersWorker;

import java.util.concurrent.Callable;

import retrofit2.Response;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Follows a store on the server (the client retailer id is the server's retailer id), then marks
 * the local client retailer followed and asks for a store sync, so a store not yet in the database
 * arrives too. The subscription is added to the caller's CompositeSubscription, which the caller
 * clears when it goes away.
 */
public class FollowStore {

    private static final String TAG = "FollowStore";

    public interface FollowStoreCallback {
        void onSuccess();

        void on401();
    }

    public static void follow(final KeyRingDatabase keyRingDatabase, final RetailersApi.Client retailersApiClient,
                              final long retailerId, final Activity activity,
                              final CompositeSubscription subscriptions, final FollowStoreCallback callback) {
        // fromCallable runs the synchronous execute() on the io thread; an exception thrown there
        // ends the stream through onError, which this subscriber does not override here, so
        // neither callback runs in that case.
        subscriptions.add(Observable.fromCallable(new Callable<Response<Void>>() {
                    @Override
                    public Response<Void> call() throws Exception {
                        return retailersApiClient.followRetailer(retailerId).execute();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EndlessObserver<Response<Void>>() {
                    @Override
                    public void onNext(Response<Void> response) {
                        // A 401 is tested first and goes only to the callback, so the local row is
                        // not marked and no sync is scheduled for an expired session.
                        if (response.code() == 401) {
                            callback.on401();
                        } else if (response.isSuccessful()) {
                            markFollowed(keyRingDatabase, retailerId);
                            // With a null activity the local row is still marked and onSuccess
                            // still runs; only the store sync is skipped.
                            if (activity != null) {
                                ClientRetailersWorker.Companion.scheduleWorker(activity.getApplicationContext());
                            }
                            callback.onSuccess();
                        } else {
                            Log.e(TAG, "Follow of retailer " + retailerId + " failed: " + response.code());
                        }
                    }
                }));
    }

    private static void markFollowed(KeyRingDatabase keyRingDatabase, long clientRetailerId) {
        final ClientRetailer clientRetailer = keyRingDatabase.findClientRetailerById(clientRetailerId);
        // A store not yet in the database is not created here; the row simply stays absent until
        // the scheduled sync brings it.
        if (clientRetailer == null) {
            return;
        }
        // The three flags are set together so the row reads consistently as followed: followed
        // true, canFollow false, canUnfollow true.
        clientRetailer.setFollowed(true);
        clientRetailer.setCanFollow(false);
        clientRetailer.setCanUnfollow(true);
        keyRingDatabase.update(clientRetailer);
    }
}
