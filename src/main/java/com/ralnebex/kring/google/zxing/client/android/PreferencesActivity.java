/*
 * Shows the settings screen loaded from the settings XML and reacts to each change in the default
 * shared preferences. onCreate fills the auto-rotate summary and sets the two scanner checkboxes
 * from the stored "barcode_scanner" string. onResume registers this activity as the change
 * listener and onPause removes it, so changes are handled only while the screen is in front.
 * onSharedPreferenceChanged picks an action by key: it schedules or cancels the alarm, keeps the
 * scanner boxes exclusive, broadcasts widget updates, runs backup or restore, or starts geofence
 * sync. backup and restore copy the app's file tree to or from a "keyring" folder on external
 * storage.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.calmera.location.GeofenceSyncService;
import com.calmera.utilities.AlarmServices;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.ui.ActionBarHelper;
import com.calmera.widget.KR_Widget_Receiver;
import com.calmera.widget.StackWidgetProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

/**
 * Settings screen for scanner, widget, notification and backup options.
 */
public class PreferencesActivity extends PreferenceActivity implements
SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * Kept as a field so onSharedPreferenceChanged can update its summary when the box is toggled.
	 */
	public CheckBoxPreference mCheckBoxPref_auto_rotate;
	public CheckBoxPreference mCheckBoxPref_transparency;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		// Set before super.onCreate so the theme is in place before any view is built.
		setTheme(android.R.style.Theme_Light);
		super.onCreate(savedInstanceState);

		ActionBarHelper.configureActionBar(this, getActionBar());
		setTitle("Settings");
		getListView().setBackgroundColor(Color.WHITE);   

		// Must run before the findPreference calls below, which would otherwise return null and
		// fail on the casts' later use.
		addPreferencesFromResource(R.xml.settings);
    
        // Check for previously entered values and populate summary fields
        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        PreferenceScreen preferenceScreen = this.getPreferenceScreen();
        
        // auto rotate
        mCheckBoxPref_auto_rotate = (CheckBoxPreference) preferenceScreen.findPreference("auto_rotate");
		mCheckBoxPref_auto_rotate.setSummary(app_preferences.getBoolean("auto_rotate", false) ? R.string.setting_on : R.string.setting_off);
		
		// widget transparency
		mCheckBoxPref_transparency = (CheckBoxPreference) preferenceScreen.findPreference("widget_trans");
		
		// which scanner to use
        String barcode_scanner = app_preferences.getString("barcode_scanner", "scanner_enhanced");
        CheckBoxPreference chk_enhanced_scanner = (CheckBoxPreference)preferenceScreen.findPreference("enhanced_scanner");
        CheckBoxPreference chk_legacy_scanner   = (CheckBoxPreference)preferenceScreen.findPreference("legacy_scanner");
        // Any stored value other than "scanner_enhanced" checks the legacy box. The listener is
        // not registered until onResume, so these setChecked writes do not run the scanner
        // handlers.
        if(barcode_scanner.equals("scanner_enhanced"))
        {
        	chk_enhanced_scanner.setChecked(true);
        	chk_legacy_scanner.setChecked(false);
        }
       	else
       	{
       		chk_enhanced_scanner.setChecked(false);
        	chk_legacy_scanner.setChecked(true);
       	}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
    
		// Set up a listener for preference changes
	   	PreferenceScreen preferenceScreen = this.getPreferenceScreen();
		// Paired with the unregister call in onPause, so the listener lives only while the
		// activity is resumed.
		preferenceScreen.getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
   	    
		SharedPreferences uinfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
		boolean logged_in = uinfo.getBoolean("logged_in", false);

		// Logged-in users lose the backup and restore category. The null check is needed because
		// on a later resume the category is already gone and findPreference returns null.
		if (logged_in)
		{
			PreferenceCategory  backupPref = (PreferenceCategory) preferenceScreen.findPreference("backup_restore");
			if (backupPref != null)
				preferenceScreen.removePreference(backupPref);
	   	}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
    
		// Unregister the preference change listener
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		if (key.equals("auto_rotate"))
			mCheckBoxPref_auto_rotate.setSummary(sharedPreferences.getBoolean(key, true) ? R.string.setting_on : R.string.setting_off);

        if (key.equals("notification_master"))
        {
        	// With the same intent and request code, getBroadcast gives back the token used when
        	// the alarm was set. Cancelling it here stops that alarm from delivering its
        	// broadcast.
        	PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmServices.class), 0);
        	if (sharedPreferences.getBoolean(key, true) == true)
        	{
        		AlarmManager alarmManager = (AlarmManager)this.getSystemService(Context.ALARM_SERVICE);
        		// RTC with the current time fires at once and then every default_alarm_interval
        		// milliseconds, without waking the device.
        		alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis(), AppConstants.default_alarm_interval, pendingIntent);
				
				// Reset the last offer fetch time
				SharedPreferences uinfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
				SharedPreferences.Editor editor = uinfo.edit();
				editor.putLong("last_offer_get", 1);
				editor.apply();
        	}
        	else
        	{
        		pendingIntent.cancel();
        	}
        }

        PreferenceScreen preferenceScreen = this.getPreferenceScreen();
        
        // Scanner Preferences
        if (key.equals("legacy_scanner"))
        {
        	CheckBoxPreference chk_enhanced_scanner = (CheckBoxPreference)preferenceScreen.findPreference("enhanced_scanner");
        	// Setting the other box writes its key and re-enters this listener once. For example,
        	// ticking legacy stores "scanner_legacy" and clears enhanced. The enhanced handler
        	// then stores "scanner_legacy" again and checks legacy, which is already true. That
        	// second write changes nothing, so the bounce ends there.
        	if (sharedPreferences.getBoolean(key, true))
        	{
        		sharedPreferences.edit().putString("barcode_scanner", "scanner_legacy").commit();
        		chk_enhanced_scanner.setChecked(false);
        	}
        	else
        	{
        		sharedPreferences.edit().putString("barcode_scanner", "scanner_enhanced").commit();
        		chk_enhanced_scanner.setChecked(true);
        	}
        }
        // Mirror of the legacy branch. Either box's state decides the stored string, and the other
        // box is forced to the opposite value.
        if (key.equals("enhanced_scanner"))
        {
        	CheckBoxPreference chk_legacy_scanner = (CheckBoxPreference)preferenceScreen.findPreference("legacy_scanner");
        	if (sharedPreferences.getBoolean(key, true))
        	{
        		sharedPreferences.edit().putString("barcode_scanner", "scanner_enhanced").commit();
        		chk_legacy_scanner.setChecked(false);
        	}
        	else
        	{
        		sharedPreferences.edit().putString("barcode_scanner", "scanner_legacy").commit();
        		chk_legacy_scanner.setChecked(true);
        	}
        }

        // Transparency Preferences
        if (key.equals("widget_trans"))
        {
            Intent intent = new Intent(this, KR_Widget_Receiver.class);
            intent.setAction(KR_Widget_Receiver.ACTION_WIDGET_SET_TRANSPARENCY);
            sendBroadcast(intent);
        }

        // Favorites
        if (key.equals("widget_favs"))
        {
            Intent intent = new Intent(this, StackWidgetProvider.class);
            intent.setAction("ConfigureWidget");
            sendBroadcast(intent);
        }
        
        // import / export
        if (key.equals("import_export"))
        {
        	ListPreference list_import_export = (ListPreference)preferenceScreen.findPreference("import_export");
        	// setValue(null) below clears the stored choice and calls this listener again with a
        	// null value. This guard stops that second call, and clearing the value lets the same
        	// option be picked again later.
        	if (list_import_export != null && list_import_export.getValue() != null)
        	{
            	String setting = list_import_export.getValue().toString();
            	if (setting != null)
            	{
            		boolean result = false;

            		// A value other than "export" or "import" leaves result false, so the toast
            		// reads "<value> failed".
            		if (setting.equals("export"))
            			result = backup();
        			if (setting.equals("import"))
           				result = restore();
        			
        			// For example, a successful export shows "export successful".
        			String msg = setting + (result ? " successful" : " failed");
        			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        			
        			list_import_export.setValue(null);
            	}
        	}
        }
        
        // Geofences
        if ("geofences_enabled".equals(key))
        {
            GeofenceSyncService.startService(this);
        }
	}

	/**
	 * Returns false when storage is not mounted, when listing fails or on the first copy error,
	 * leaving whatever was already copied. It returns true when every file is copied.
	 */
	private boolean backup()
	{
		String state = Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(state))
		{
		    // We can read and write the media
			String keyring_folder;
			
			try
			{
				keyring_folder = Environment.getExternalStorageDirectory().getCanonicalPath() + "/keyring";

				// Clears the previous backup first so files since removed from the app folder do
				// not survive in it. The boolean result is ignored.
				deleteDirectory(new File(keyring_folder));
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
			
			File out_folder = new File(AppConstants.filePath);
			Collection<File> file_list = null;

			if (out_folder != null)
			{						
				try
				{
					// TrueFileFilter for both files and directories makes the listing recurse
					// through every subfolder.
					file_list = FileUtils.listFiles(out_folder, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
				}
				catch (Exception e)
				{
					e.printStackTrace();
					return false;
				}
				for (File file : file_list)
				{	
					String     save_rname = file.getAbsolutePath();
					
					if (file.isFile() == false)
						continue;

					// we'll skip certain folders - the /filesdir/lib folder and /filesdir/cache folder
					if (save_rname.startsWith("/" + AppConstants.filePath + "/lib/"))
						continue;
					if (save_rname.startsWith("/" + AppConstants.filePath + "/cache/"))
						continue;

					InputStream in = null;
					OutputStream out = null;
					try
					{
						// Keeps the path after the app folder. A file ending in filePath +
						// "/data/a.db" gives "/data/a.db", directory_part "/data", and the copy
						// goes to keyring + "/data/a.db".
						save_rname = save_rname.substring(save_rname.indexOf(AppConstants.filePath) + AppConstants.filePath.length());
						String directory_part = save_rname.substring(0, save_rname.lastIndexOf('/'));
						File dir = new File(keyring_folder + "/" + directory_part + "/");
						// FileOutputStream does not create parent folders, so they are made first.
						dir.mkdirs();

						in = new FileInputStream(file);
						out = new FileOutputStream(keyring_folder + save_rname);
						copyFile(in, out);
						// The explicit closes cover success. The finally block closes the streams
						// when a copy throws, and a second close is harmless.
						in.close();
						out.flush();
						out.close();
					}
					catch (IOException e)
					{
						Log.e("tag", "Failed to copy asset file: " + file.getPath(), e);
						return false;
					}
					finally
					{
						closeQuietly(in);
						closeQuietly(out);
					}
				}
			}
		}
		else
			return false;

		return true;
	}

	/**
	 * Copies each file under the keyring folder back into the app folder, overwriting files with
	 * the same relative path. Files that exist only in the app folder are kept, and nothing is
	 * deleted first.
	 */
	private boolean restore()
	{
		String state = Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(state))
		{
		    // We can read and write the media
			String keyring_folder;
			
			try
			{
				keyring_folder = Environment.getExternalStorageDirectory().getCanonicalPath() + "/keyring";
			}			
			catch (IOException e)
			{
				e.printStackTrace();
				return false;
			}
			
			File out_folder = new File(keyring_folder);
			Collection<File> file_list = null;

			if (out_folder != null)
			{						
				try
				{
					file_list = FileUtils.listFiles(out_folder, TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
				}
				catch (Exception e)
				{
					// exception will be thrown if something wrong
					e.printStackTrace();
					return false;
				}
				for (File file : file_list)
				{	
					String     save_rname = file.getAbsolutePath();

					if (file.isFile() == false)
						continue;

					InputStream in = null;
					OutputStream out = null;
					try
					{
						// Same relative-path split as in backup, here cut after the keyring folder
						// path.
						save_rname = save_rname.substring(save_rname.indexOf(keyring_folder) + keyring_folder.length());
						String directory_part = save_rname.substring(0, save_rname.lastIndexOf('/'));
						File dir = new File(AppConstants.filePath + "/" + directory_part + "/");
						dir.mkdirs();

						in = new FileInputStream(file);
						out = new FileOutputStream(AppConstants.filePath + save_rname);
						copyFile(in, out);
						in.close();
						out.flush();
						out.close();
					}
					catch (IOException e)
					{
						Log.e("tag", "Failed to copy asset file: " + file.getPath(), e);
						return false;
					}
					finally
					{
						closeQuietly(in);
						closeQuietly(out);
					}
				}
			}
		}
		else
			return false;

		return true;
	}

	/**
	 * Ignores a null stream and swallows errors from close, so it can be called from finally
	 * blocks.
	 */
	private static void closeQuietly(Closeable c)
	{
		if (c == null)
			return;
		try
		{
			c.close();
		}
		catch (IOException e)
		{
		}
	}

	/**
	 * Copies in 1024-byte chunks until read returns -1. It neither flushes nor closes, because the
	 * caller owns both streams.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException
	{
	    byte[] buffer = new byte[1024];
	    int read;
	    while((read = in.read(buffer)) != -1)
	    {
	      out.write(buffer, 0, read);
	    }
	}

	/**
	 * Deletes depth-first, so each folder is already empty when its own delete runs. It returns
	 * true at once if listFiles yields null, and otherwise the result of deleting path itself,
	 * which is false for a path that does not exist.
	 */
	public static boolean deleteDirectory(File path) 
	{
		File[] files;
		
	    if( path.exists() )
	    {
	      files = path.listFiles();
	      if (files == null) 
	      {
	          return true;
	      }
	      for(int i=0; i<files.length; i++) 
	      {
	         if(files[i].isDirectory()) 
	         {
	           // Failures in children are not reported; only the final delete result reaches the
	           // caller.
	           deleteDirectory(files[i]);
	         }
	         else 
	         {
	           files[i].delete();
	         }
	      }
	    }
	    return( path.delete() );
	}

///////////////////////////////////////////////////////////////////////////////////
// Function:   onKeyDown
// Purpose:    Handles the case where the back button is clicked
///////////////////////////////////////////////////////////////////////////////////
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean    bReturn = false;
	    // Only the key-down of Back is consumed. Instead of returning to the previous screen, it
	    // opens Activity_Router and finishes this activity. Other keys return false.
	    if (event.getAction() == KeyEvent.ACTION_DOWN)
	    {
	    	switch (keyCode)
	    	{
	    		case KeyEvent.KEYCODE_BACK:
	    			bReturn = true;
	    			Intent nextActivity = new Intent(PreferencesActivity.this, Activity_Router.class);
	    			startActivity(nextActivity);
	    			PreferencesActivity.this.finish();
	    			break;
	    	}
	    }
	    return bReturn;
	}

	/**
	 * Also sends the title to the action bar through the helper; onCreate calls this after
	 * configureActionBar has set up the bar.
	 */
	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		ActionBarHelper.setTitle(this.getActionBar(), title);
	}
}
