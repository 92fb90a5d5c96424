package com.calmera.utilities;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import java.util.Calendar;

/**
 * On boot this schedules the one-time no-cards alarm and starts, or cancels, the repeating alarm.
 */
public class BootReceiver extends BroadcastReceiver {
	final static String TAG = "BootReceiver";
	private AlarmManager mAlarmManager = null;	
	private PendingIntent pendingIntent = null;

	@Override
	public void onReceive(Context context, Intent bootintent) {
		// Schedule the no cards notification
		noCardsNotification(context,bootintent);
		
		// Set up the periodic alarm,
		// or cancel it if notifications aren't enabled
		boolean notification_master = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("notification_master", true);		
		
		// PendingIntent matching ignores extras. This intent, the one in noCardsNotification and
		// the one in updateGeofenceAlarm share the component, so each uses its own request code
		// (0, 1 and 2) to stay a separate PendingIntent.
		pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmServices.class),
			      0);
		if (notification_master)
		{
			mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			// RTC does not wake the device. The first broadcast is due immediately.
			mAlarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), AppConstants.default_alarm_interval, pendingIntent);		
		}
		else
		{
			// Cancelling the PendingIntent also stops the alarm set through it.
			pendingIntent.cancel();
		}

	}
	
	public static void noCardsNotification(Context context, Intent bootintent)
	{
		SharedPreferences pref_userinfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
		// Schedules only while the key is absent. After firing, AlarmServices writes
		// Long.MAX_VALUE rather than removing the key, so no new alarm is set.
		if (!pref_userinfo.contains("no_cards_alarm_time"))
		{
			Calendar cal = Calendar.getInstance();
			// 24 * 14 = 336 hours, two weeks from now.
			cal.add(Calendar.HOUR, 24 * 14);
			
			Intent intent = new Intent(context, AlarmServices.class);
			intent.putExtra("alarm_message", "no_cards");
			PendingIntent sender = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			
			am.set(AlarmManager.RTC, cal.getTimeInMillis(), sender);
			// AlarmServices compares this stored time to decide whether the alarm is due.
			pref_userinfo.edit().putLong("no_cards_alarm_time", cal.getTimeInMillis()).commit();
		}
	}	
	
	public static void updateGeofenceAlarm(Context context, Intent bootintent)
	{
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.MINUTE, 10);
		
		Intent intent = new Intent(context, AlarmServices.class);
		intent.putExtra("alarm_message", "update_geofence");
		PendingIntent sender = PendingIntent.getBroadcast(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Wakes the device. The first alarm comes in 10 minutes, then every 10 minutes.
		am.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), DateUtils.MINUTE_IN_MILLIS * 10, sender);		
	}
	
}
