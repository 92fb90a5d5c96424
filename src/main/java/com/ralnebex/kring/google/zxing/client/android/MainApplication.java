/*
 * Runs once per process start to set up app-wide services before any screen opens. It starts crash
 * reporting and lifecycle logging, creates the express cache and circular data source, then
 * schedules or cancels the repeating notification alarm according to the notification_master
 * preference. It counts launches to trigger the rating prompt, then stores a device identifier and
 * placeholder phone number in the UserInfo preferences. Those preferences load into the UserInfo
 * singleton, which the crash-report identity reads from. Finally it requests push registration
 * once, rebuilds the widget's card list, forces the overflow menu and initializes maps.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.ViewConfiguration;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.MapsInitializer;
import com.calmera.db.CCRecordMgmt;
import com.calmera.db.CircularDataSource;
import com.calmera.debug.ActivityLifecycleLogger;
import com.calmera.express.KeyRingExpressCache;
import com.calmera.user.AccountCardServices;
import com.calmera.user.UserInfo;
import com.calmera.utilities.AlarmServices;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.BootReceiver;
import com.calmera.utilities.NotificationServices;
import com.calmera.widget.StackWidgetProvider;

import java.lang.reflect.Field;
import java.util.Formatter;

public class MainApplication extends Application {

	private KeyRingExpressCache mExpressCache;
	private CircularDataSource mCircularDataSource;

	private AlarmManager mAlarmManager = null;
	/**
	 * Created on every start, so a disabled notification setting can cancel the same broadcast an
	 * earlier start scheduled.
	 */
	private PendingIntent pendingIntent = null;
	String file_imei = "";
	private static String IMEI;
	private static String phoneNo;
	private static String stored_IMEI;

	public KeyRingExpressCache getExpressCache() {
		return mExpressCache;
	}


	
	@Override
	public void onCreate() {
		super.onCreate();
		// Started before the remaining setup so errors in later steps can be reported.
		Crashlytics.start(this);
		registerActivityLifecycleCallbacks(new ActivityLifecycleLogger());
		
		mExpressCache = new KeyRingExpressCache();

		SharedPreferences appSharedPrefs = PreferenceManager
				.getDefaultSharedPreferences(this);
		boolean notification_master = appSharedPrefs.getBoolean(
				"notification_master", true);

		Intent alarmServicesIntent = new Intent(this, AlarmServices.class);
		pendingIntent = PendingIntent.getBroadcast(this, 0,
				alarmServicesIntent, 0);
		
		mCircularDataSource = new CircularDataSource(PreferenceManager.getDefaultSharedPreferences(this));

		if (notification_master) {
			mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			// RTC fires at wall-clock times without waking the device. The first alarm is due
			// immediately and repeats every default_alarm_interval milliseconds.
			mAlarmManager.setRepeating(AlarmManager.RTC,
					System.currentTimeMillis(), AppConstants.default_alarm_interval, pendingIntent);
		} else {
			pendingIntent.cancel();
		}
		
		
		BootReceiver.noCardsNotification(this, alarmServicesIntent);
		
		SharedPreferences prefs = this.getSharedPreferences("review_counter",MODE_PRIVATE);
		int counter = prefs.getInt("count",0);
		// Incremented and committed on every process start. The prompt flag is raised only on
		// exactly the 15th start; later starts leave it unset.
		counter++;
		prefs.edit().putInt("count",counter).commit();	
		if(counter == 15)
			AppConstants.rate_prompt  = true;
		
	
		// Attempt to obtain the IMEI from the phone.  If it cannot be found,
		// we use the android ID.
		SharedPreferences my_prefs = this.getSharedPreferences("UserInfo",
				MODE_PRIVATE);
		stored_IMEI = my_prefs.getString("IMEI", "null");
		// The literal string "null" marks that no identifier is stored yet. The first run reads
		// the device id and falls back to "ai_" plus the Android ID when there is none.
		if (stored_IMEI.equalsIgnoreCase("null")) {
			TelephonyManager mTelephonyMgr = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			IMEI = mTelephonyMgr.getDeviceId();
			if (IMEI == null) {
				IMEI = "ai_"
						+ Settings.Secure.getString(getBaseContext()
								.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
		} else {
			IMEI = stored_IMEI;
		}

		// The phone number is not read from the phone; a string of all 0s is stored.
		phoneNo = "0000000000";

		// Written back on every start, so the first identifier found is reused from then on.
		SharedPreferences.Editor editor = my_prefs.edit();
		editor.putString("IMEI", IMEI);
		editor.putString("phoneno", phoneNo);
		editor.commit();


		// UserInfo loads these preferences after the commit, and configureCrashlytics reads from
		// UserInfo, so this order is required.
		UserInfo.getInstance().setValues(my_prefs);
		configureCrashlytics();
		
		// Register the application with Google's cloud to receive push notifications
		SharedPreferences myPrefs = getSharedPreferences("UserInfo", MODE_PRIVATE);

		String c2dm_registration_id = myPrefs.getString("c2dm_registration_id", "");
		
		// Storing "none" before registering means a missing id triggers registration only on the
		// first start that finds it empty.
		if (c2dm_registration_id == null || c2dm_registration_id.equals("")) {
			myPrefs.edit().putString("c2dm_registration_id", "none").commit();
			NotificationServices.registerC2DM(this);
		}
		
		//update data for widget
		widgetFlatFile();
			
		forceActionBarMenu();
		
		MapsInitializer.initialize(getApplicationContext());
	}
	
	
	
	/**
	 * Rebuilds WIDGET_STORAGE from scratch with one entry per stored card. Each key joins an
	 * index, barcode, program id, logo filename and category with newlines, and each value is the
	 * store name. A widget refresh is then broadcast even if the card cursor was null.
	 */
	public void widgetFlatFile(){
		SharedPreferences sp = this.getSharedPreferences("WIDGET_STORAGE",MODE_PRIVATE); 
		CCRecordMgmt recordMgmt = new CCRecordMgmt();
		Cursor cursor = recordMgmt.getAllCards(getBaseContext());		
		if (cursor != null) {
			
			SharedPreferences.Editor edit = sp.edit();
			edit.clear();
			String temp = "";
			if (cursor.moveToFirst()){
				int barcodeIndex = cursor.getColumnIndex("cc_barcode");
				int nameIndex = cursor.getColumnIndex("cc_store_name");
				int fkIndex = cursor.getColumnIndex("fkClubCards");
				int catIndex = cursor.getColumnIndex("cc_category");
				// One Formatter accumulates its output, so each key's index part is all indices so
				// far: 000, then 000001, then 000001002. Keys stay unique and grow with position.
				Formatter fmt = new Formatter();
				
				int incItem = 0;
				do{
					String barcode = cursor.getString(barcodeIndex); //code
					String storeName = cursor.getString(nameIndex); //store Name
					int program_id = cursor.getInt(fkIndex);
					String logo = AccountCardServices.getLogoImageFilename(barcode, program_id);
					int category = cursor.getInt(catIndex);
					
					// store data
					String item = fmt.format("%03d", incItem).toString();
					
					edit.putString(item + "\n" + barcode + "\n" + program_id + "\n" + logo+"\n"+category, 
							storeName); //key: index, code, program id, logo, category; value: store name
									
					temp = temp + "," + cursor.getInt(fkIndex);
					incItem++;
				}while(cursor.moveToNext());
			}
			cursor.close();
			edit.commit();
		}
		Intent i = new Intent(this, StackWidgetProvider.class);
		i.setAction("ConfigureWidget");	
		sendBroadcast(i);
	}
	
	@Override
	public void onTerminate ()
	{
		super.onTerminate();
	}

	/**
	 * Uses reflection to set the private sHasPermanentMenuKey flag to false, so the overflow menu
	 * appears in the action bar even on devices with a hardware menu key. Any failure is
	 * swallowed, which leaves the platform behavior unchanged.
	 */
	void forceActionBarMenu() {
        try {
            ViewConfiguration config = ViewConfiguration.get(this);
            Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");

            if(menuKeyField != null) {
                menuKeyField.setAccessible(true);
                menuKeyField.setBoolean(config, false);
            }
        } catch (Exception ex) {
            // Ignore
        }
    }
	
	public CircularDataSource getCircularDataSource() { return mCircularDataSource; }
	
	/**
	 * Tags crash reports with the stored device identifier and user name from UserInfo.
	 */
	void configureCrashlytics() {
		Crashlytics.setUserIdentifier(getIdentifierForCrashReports());
		Crashlytics.setUserName(getUserNameForCrashReports());
	}

	String getIdentifierForCrashReports() {
		UserInfo userInfo = UserInfo.getInstance();
		return userInfo.getIMEI();
	}

	String getUserNameForCrashReports() {
		UserInfo userInfo = UserInfo.getInstance();
		return userInfo.getUserName();
	}
}
