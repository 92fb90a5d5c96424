/*
 * Wraps one high-accuracy fused location request with a five-minute timeout and reports results to
 * a LocationRequestListener. startRequest posts the timeout and registers for updates. Each fix is
 * forwarded along with this manager so the listener can stop it through cancelRequest. A failed
 * registration or an expired timeout ends the request through the listener's error or timeout
 * callback, and the timeout runs on the supplied Handler's thread.
 */
package com.calmera.location;

import android.location.Location;
import android.os.Handler;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class LocationRequestManager {
    /**
     * 300000 ms, five minutes, counted from startRequest.
     */
    private static final long LOCATION_UPDATE_TIMEOUT = 300000L;

    interface LocationRequestListener {
        void onLocationChanged(LocationRequestManager requestManager, Location location);

        void onRequestTimeout();

        void onRequestError(int status);
    }

    private final LocationRequestListener mListener;
    private final GoogleApiClient mClient;
    private final Handler mHandler;

    private final Runnable mTimeoutHandler = new Runnable() {
        @Override
        public void run() {
            // If the client is no longer connected, nothing is removed and the listener is not
            // told of the timeout.
            if (mClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mClient, mLocationListener);
                mListener.onRequestTimeout();
            }
        }
    };

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            mListener.onLocationChanged(LocationRequestManager.this, location);
        }
    };

    LocationRequestManager(GoogleApiClient client, Handler handler, LocationRequestListener listener) {
        mHandler = handler;
        mListener = listener;
        mClient = client;
    }

    void startRequest() {
        // Posted before the request is issued, so it also covers a registration whose result never
        // arrives.
        mHandler.postDelayed(mTimeoutHandler, LOCATION_UPDATE_TIMEOUT);

        ResultCallback<Status> statusCallback = new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                // Only failures are acted on. The pending timeout is dropped so the listener gets
                // the error and not a later timeout as well.
                if (!status.isSuccess()) {
                    mHandler.removeCallbacks(mTimeoutHandler);
                    mListener.onRequestError(status.getStatusCode());
                }
            }
        };

        LocationRequest locationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationServices.FusedLocationApi.requestLocationUpdates(mClient, locationRequest,
                mLocationListener).setResultCallback(statusCallback);
    }

    void cancelRequest() {
        mHandler.removeCallbacks(mTimeoutHandler);
        LocationServices.FusedLocationApi.removeLocationUpdates(mClient, mLocationListener);
    }
}
