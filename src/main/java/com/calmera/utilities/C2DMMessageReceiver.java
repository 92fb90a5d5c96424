/*
 * Handles C2DM push messages: a "notifications.pull" payload records the time of the pull and
 * starts a notification poll. Any other action or payload is ignored.
 */
package com.calmera.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.crashlytics.android.Crashlytics;

public class C2DMMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
		Crashlytics.log("C2DMMessageReceiver.onReceive entered");
		
		String action = intent.getAction();
		if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
			String payload = intent.getStringExtra("payload");
			
			if (payload != null && payload.equals("notifications.pull"))
			{
				SharedPreferences pref_userinfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);	
				// The time is stored in "UserInfo" under "last_notification_get" before polling
				// begins.
				pref_userinfo.edit().putLong("last_notification_get", System.currentTimeMillis()).commit();
				new NotificationServices().poll_for_notifications(context);
			}
		}
	}

}
