/*
 * Handles the C2DM registration result. It stores the registration id in the "UserInfo"
 * preferences and posts it to the server's devices/gcm.json endpoint on a background thread. On an
 * error, or with no id, an empty id is stored and sent instead.
 */
package com.calmera.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;
import com.calmera.api.signature.ApiSignature;

import java.net.URLEncoder;

public class C2DMRegistrationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(final Context context, Intent intent) {
		Crashlytics.log("C2DMRegistrationReceiver.onReceive entered");
		
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(action)) {

			String registrationId = intent
					.getStringExtra("registration_id");
			String error = intent
					.getStringExtra("error");

			// An error overrides any id that came with it, so the server is sent an empty
			// registration id.
			if (error != null) {
				registrationId="";
			}

			if (registrationId == null) {
				registrationId="";
			}
			
			SharedPreferences app_preferences = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
			app_preferences.edit().putString("c2dm_registration_id", registrationId).commit();

			String url = ApiSignature.appendApiSignatureToUri(context,AppConstants.server_root_443 + "/devices/gcm.json");
			// The single-argument URLEncoder.encode uses the platform default charset.
			String urlParams = "&registration_id=" + URLEncoder.encode(registrationId);		
			final String finalurl = url + urlParams;
			
			// The POST runs off the receiver's thread; any failure is swallowed and not retried.
			Thread c2dm_register = new Thread() {
				@Override
				public void run() { 	

					try
					{
						ApacheHttpClient.httpPOST(finalurl, false, null);
					}catch (Exception e){}
				}
			};
			
			c2dm_register.start();
			
		}
	}
}
