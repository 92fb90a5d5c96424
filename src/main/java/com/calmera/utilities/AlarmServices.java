/*
 * Posts a reminder notification when the one-time "no_cards" alarm fires and the user still has no
 * stored cards. BootReceiver.noCardsNotification schedules that alarm and writes its due time
 * under "no_cards_alarm_time" in the "UserInfo" preferences. onReceive reads that time back,
 * resets it to Long.MAX_VALUE, counts the cards and notifies only when the count is zero. Other
 * broadcasts to this receiver, such as BootReceiver's periodic alarm, carry no "no_cards" message
 * and do nothing here.
 */
package com.calmera.utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.calmera.R;
import com.calmera.db.legacy.CCRecordMgmt;
import com.calmera.home.HomeActivity;

import java.util.Calendar;

import org.json.JSONArray;

public class AlarmServices extends BroadcastReceiver   {
    public static JSONArray json_notify_msg = null;
	ConnectivityManager mConnectivityManager;
	String response = "";
	String URL = "";	
	@Override
	public void onReceive(Context context, Intent intent) {
		try
		{	
			Bundle bundle = intent.getExtras();
			// If the intent has no extras, the resulting exception is caught by the outer catch
			// and the broadcast is ignored.
			String message = bundle.getString("alarm_message");
			
			if (message != null && message.equals("no_cards"))
			{
				SharedPreferences pref_userinfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
				// A missing key reads as Long.MAX_VALUE, which never passes the due-time check
				// below.
				long no_cards_alarm_time = pref_userinfo.getLong("no_cards_alarm_time", Long.MAX_VALUE);	
				Calendar cal = Calendar.getInstance();
				if (no_cards_alarm_time <= cal.getTimeInMillis())
				{
					// Once it's fired, push the stored alarm time out so it won't fire again
					pref_userinfo.edit().putLong("no_cards_alarm_time", Long.MAX_VALUE).commit();
					
					// Only notify (and set the new alarm) if the user hasn't input a card yet
					int cardCount = 0;
					try
					{
						// If the query throws, cardCount stays 0, so the notification is still
						// shown.
						Cursor dbCursor = new CCRecordMgmt().getAllCards(context);
						cardCount = dbCursor.getCount();
						dbCursor.close();
					}catch(Exception e){ }
					
					
					if (cardCount == 0 )
					{
						// noCardsNotification schedules a new alarm only when the
						// "no_cards_alarm_time" key is absent.
						BootReceiver.noCardsNotification(context, intent);						
				        int icon = R.drawable.icon_notification;
				        CharSequence tickerText = "Key Ring";
				        long when = System.currentTimeMillis();
	
				        CharSequence contentTitle = "Key Ring";
				        CharSequence contentText = "Add all your reward cards to your phone!";
				        Intent notificationIntent = new Intent(context, HomeActivity.class);
				        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
	
				        Notification notification = new Notification(icon, tickerText, when);
				        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
				        // With auto-cancel, the notification is removed once the user taps it and
				        // HomeActivity opens.
				        notification.flags |= Notification.FLAG_AUTO_CANCEL;
				        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				        // Id 1 is fixed, so a repeat notify replaces the earlier notification
				        // instead of stacking a second one.
				        nm.notify(1, notification);
					}				        	
				}
				
									        	
			}
			
		}catch(Exception e)
		{}
	}
	
}
