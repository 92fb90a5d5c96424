package com.nortafen.m2m;

import com.nortafen.m2m.internal.log.Log;

import org.json.JSONObject;

/**
 * Default listener that logs the callbacks of the M2M SDK.
 */
public class M2MListener implements M2MListenerInterface
{
    private static String TAG="inmarket.M2MListener";

	/**
	 * Holds no state; each callback only logs.
	 */
	public M2MListener() {
        
	}

	@Override
	public void engagementReceived() {
		Log.PUB_INFO.i("inmarket.M2M", "Engagement Received");
	}

	@Override
	public void engagementShowing() {
		Log.PUB_INFO.i("inmarket.M2M", "Showing Engagement");
	}

	@Override
	public void engagementDismissed() {
		Log.PUB_INFO.i("inmarket.M2M", "Dismiss Engagement");
	}

	@Override
	public void engagementNotAvailable() {
		Log.PUB_INFO.i("inmarket.M2M", "No Engagement Available");
	}

	@Override
	public void onStartM2MService() {
		Log.PUB_INFO.i("inmarket.M2M", "M2M SDK has been initialized");
	}

	@Override
	public void onM2MServiceStopped() {
		Log.PUB_INFO.i("inmarket.M2M", "M2M SDK has been Stopped");
	}

	/**
	 * Receives the available checkin opportunities
	 *
	 * @param data available opportunities
	 */
	@Override
	public void onAvailableOpps(JSONObject data) {
		// data must be non-null; calling toString on null throws.
		Log.v(TAG, "Available Checkin Oppurtunites " + data.toString());
	}

	/**
	 * Receives a detection with the opportunities to be presented
	 *
	 * @param data detected opportunities
	 */
	@Override
	public void onDetection(JSONObject data) {
		Log.v(TAG, "Available Checkin Oppurtunites " + data.toString());
	}

	/**
	 * Errors reach this listener but are neither logged nor handled.
	 */
	@Override
	public void onError(JSONObject error) {
	}

	/**
	 * Receives the data of an M2M decision
	 *
	 * @param data decision data
	 */
	@Override
	public void onM2mDecisionWithData(JSONObject data) {
		Log.v(TAG, "on M2M Decision " + data.toString());
	}
}
