/*
 * Keeps the local programs table in step with the server and serves its rows from a shared
 * in-memory list. getAllPrograms reads the list through getAllProgramsStatic, which re-queries the
 * table only while dirtyProgramList is set or the list is empty. At most once every five minutes,
 * getAllPrograms also starts check_programs_version on a new thread. That thread compares the
 * version stored in the UserInfo preferences with the server's, downloads programs through
 * webGetAllPrograms, writes each one with updateProgram, and sets dirtyProgramList so the next
 * read reloads. When a read returns no rows, getAllPrograms deletes the database file and rebuilds
 * it; every query calls open() first because the static handle may be unset or replaced.
 */
package com.calmera.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;
import com.calmera.db.ProgramsDatabaseManager;
import com.calmera.api.signature.ApiSignature;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.NetworkServices;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads and writes the programs table. The database handle, helper and cached list are static, so
 * every instance shares them; the first constructor call creates the shared helper on the
 * application context.
 */
public class ProgramDataSource {
	
    // Database fields
    private static SQLiteDatabase database;
    /**
     * Created by the first constructor call; getAllPrograms replaces it with a new helper after
     * rebuilding the database file.
     */
    private static ProgramSQLiteHelper dbHelper;
    /**
     * Per-instance context used for preferences, the network check and the retailer data source,
     * including from the background thread in check_programs_version.
     */
    private Context context;
    
    /**
     * Shared cache of all rows in name order; the same list object is cleared and refilled in
     * place, so callers holding it see later reloads.
     */
    private static List<ProgramModel> listPrograms;
    /**
     * Set when the table may have changed; volatile because the background update thread sets it
     * while the calling thread reads it.
     */
    private static volatile boolean dirtyProgramList = true;
    
    public ProgramDataSource(Context context) {
    	this.context = context;
    	
    	// Only the first instance builds the helper, and the application context keeps it from
    	// holding on to a short-lived context.
    	if (dbHelper == null) {
    		dbHelper = new ProgramSQLiteHelper(context.getApplicationContext());
    	}
    }
    
    /**
     * Called before every query; a second getWritableDatabase on an already open helper hands back
     * the same connection, and if opening for writing throws, a readable handle is used so reads
     * can still run.
     */
    static public void open() throws SQLException {
    	try {
    		database = dbHelper.getWritableDatabase();
    	} catch (Exception e) {
    		e.printStackTrace();
    		database = dbHelper.getReadableDatabase();
    	}
    }
    
    /**
     * Returns the cached or reloaded program list, may start the timed server check, and rebuilds
     * the database file when the table gives no rows.
     */
    public List<ProgramModel> getAllPrograms(Context context) {
    	List<ProgramModel> tmpListPrograms = getAllProgramsStatic();
    	
    	SharedPreferences pref_userinfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
    	
    	// this code runs in the foreground
    	// theory is doing this once every 5 minutes is sufficient
    	// check if N minutes passed
    	long timestamp = pref_userinfo.getLong("check_program_list_date", 0);
		long currentTimestamp = new Date().getTime();
		// With the last check at 1,000,000 ms and now at 1,200,000, 1,200,000 - 300,000 = 900,000
		// is not past it, so nothing runs; a missing timestamp reads as 0, so the first call
		// always checks.
		if (currentTimestamp - 300000L > timestamp) {
			// Returns at once because the download runs on its own thread, so the list this call
			// returns still holds the old rows.
			check_programs_version();
			// The time is saved when the check starts, not when it succeeds, so a failed download
			// is not retried for another five minutes.
			pref_userinfo.edit().putLong("check_program_list_date", currentTimestamp).commit();
		}

		// sometimes there is trouble in deep space 9,
		// "programs_retailers" database version is corrupted
    	if (tmpListPrograms == null || tmpListPrograms.isEmpty()) {
    		// Both handles are closed before the file is deleted; a failure here is only printed
    		// so the rebuild still goes ahead.
    		try {
				database.close();
				dbHelper.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
    		
    		// taking out the trash
    		File databaseFile = context.getDatabasePath(ProgramSQLiteHelper.DATABASE_NAME);
			databaseFile.delete();
			
    		// regenerate barcode programs database on the phone
    		ProgramsDatabaseManager.createProgramsDatabase(context);
    		// A new helper is needed because the old one was closed; open() then points the static
    		// handle at the rebuilt file.
    		dbHelper = new ProgramSQLiteHelper(context);
    		open();
    		
    		// The empty query cleared dirtyProgramList, but the empty list fails the size check in
    		// getAllProgramsStatic, so this call does read the rebuilt table; if that is empty
    		// too, an empty list is returned.
    		tmpListPrograms = getAllProgramsStatic();
    	}
    	
    	return tmpListPrograms;
    }
    
    /**
     * Returns the shared listPrograms, querying the table only when it is marked dirty or holds no
     * rows.
     */
    private List<ProgramModel> getAllProgramsStatic() {
    	if (!dirtyProgramList && listPrograms != null && listPrograms.size() > 0) {
    		return listPrograms;
    	}
    	
    	if (listPrograms == null) {
    		listPrograms = new ArrayList<ProgramModel>();
    	}
    	
        try {
        	ProgramModel program;
        	// Cleared before the query, so an update that finishes while the query runs sets the
        	// flag again and forces another reload.
        	dirtyProgramList = false;
        	
        	open();
            
            Cursor cursor = database.query(ProgramSQLiteHelper.TABLE_PROGRAMS,
            	ProgramSQLiteHelper.ALL_COLUMNS, null, null, null, null, "name");
            
            if (cursor.getCount() > 0) {
            	// Clearing only when rows came back leaves the previous list in place if the table
            	// is empty.
            	listPrograms.clear();
            	
    	        cursor.moveToFirst();
    	        while (!cursor.isAfterLast()) {
    	          program = cursorToProgram(cursor);
    	          listPrograms.add(program);
    	          cursor.moveToNext();
    	        }
            } else {
            	// if there are no programs in the database,
            	// it means it's all fucked up
            	// ensure the version looks fucked up
            	SharedPreferences pref_userinfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        		// "1" rather than "0": check_programs_version swaps "0" for the bundled default
        		// version, while "1" is kept and sent to the server as the old version.
        		pref_userinfo.edit().putString("json_barcode_programs_array_version", "1").commit();
            }
            
            cursor.close();
            
        } catch (Exception e) {
        	// Any failure returns the list as it was, with dirtyProgramList set again, so the next
        	// call retries the query.
        	dirtyProgramList = true;
        	Crashlytics.logException(e);
        	e.printStackTrace();
        }
        
        return listPrograms;
    }
    
    /**
     * Scans the list from getAllPrograms and returns the first program whose name matches,
     * ignoring case, or null when none matches. programName must not be null, and the call can
     * also start the timed server check.
     */
    public ProgramModel findProgram(String programName, Context context) {
    	ProgramModel searchedForProgram = null;
    	List<ProgramModel> listPrograms = getAllPrograms(context);
    	for (int i = 0; i < listPrograms.size() && searchedForProgram == null; i++) {
    		if (programName.equalsIgnoreCase(listPrograms.get(i).getName())) {
    			searchedForProgram = listPrograms.get(i);
    		}
    	}
    	
    	return searchedForProgram;
    }
    
    /**
     * Looks up one row by its local _id; returns null when no row matches or the query throws.
     */
    public ProgramModel getItem(long id) {
    	ProgramModel programModel = null;
    	
    	try {
    		open();
    		
    		Cursor cursor = database.query(ProgramSQLiteHelper.TABLE_PROGRAMS,
    			ProgramSQLiteHelper.ALL_COLUMNS, ProgramSQLiteHelper.COLUMN_ID + " = " + id, null, null, null, null);
    		
            if (cursor.moveToFirst()) {
            	programModel = cursorToProgram(cursor);
            }
    		
            cursor.close();
        } catch (Exception e) {
        	Crashlytics.logException(e);
        	e.printStackTrace();
        }
        
        return programModel;
    }
    
    /**
     * Looks up a row by the server program id and takes the first match; updateProgram uses this
     * to choose between insert, update and delete.
     */
    public ProgramModel getItemByProgramId(long program_id) {
    	ProgramModel programModel = null;
    	
    	try {
    		open();
    		
    		Cursor cursor = database.query(ProgramSQLiteHelper.TABLE_PROGRAMS,
    			ProgramSQLiteHelper.ALL_COLUMNS, ProgramSQLiteHelper.COLUMN_PROGRAM_ID + " = " + program_id, null, null, null, null);
    		
            if (cursor.moveToFirst()) {
            	programModel = cursorToProgram(cursor);
            }
    		
            cursor.close();
        } catch (Exception e) {
        	Crashlytics.logException(e);
        	e.printStackTrace();
        }
        
        return programModel;
    }
    
    /**
     * Reads the row at the cursor's position; each column of ALL_COLUMNS must be in the cursor,
     * and integer flags become true when above 0. active is not a column, so models read here keep
     * active false.
     */
    static private ProgramModel cursorToProgram(Cursor cursor) {
        ProgramModel program = new ProgramModel();

        program.setId(cursor.getLong(cursor.getColumnIndex(ProgramSQLiteHelper.COLUMN_ID)));
        program.setProgramId(cursor.getLong(cursor.getColumnIndex(ProgramSQLiteHelper.COLUMN_PROGRAM_ID)));
        program.setRetailerId(cursor.getLong(cursor.getColumnIndex(ProgramSQLiteHelper.COLUMN_RETAILER_ID)));
        program.setName(cursor.getString(cursor.getColumnIndex(ProgramSQLiteHelper.COLUMN_NAME)));
        program.setCdnLogo(cursor.getString(cursor.getColumnIndex(ProgramSQLiteHelper.COLUMN_CDN_LOGO)));
        program.setBarcodeFormat(cursor.getString(cursor.getColumnIndex(ProgramSQLiteHelper.COLUMN_BARCODE_FORMAT)));
        program.setPinLabel(cursor.getString(cursor.getColumnIndex(ProgramSQLiteHelper.COLUMN_PIN_LABEL)));
        program.setPinRequired(cursor.getInt(cursor.getColumnIndex(ProgramSQLiteHelper.COLUMN_PIN_REQUIRED)) > 0);
        program.setDescriptionLabel(cursor.getString(cursor.getColumnIndex(ProgramSQLiteHelper.COLUMN_DESCRIPTION_LABEL)));
        program.setDescriptionRequired(cursor.getInt(cursor.getColumnIndex(ProgramSQLiteHelper.COLUMN_DESCRIPTION_REQUIRED)) > 0);
        program.setTrimFront(cursor.getInt(cursor.getColumnIndex(ProgramSQLiteHelper.COLUMN_TRIM_FRONT)));
        program.setTrimBack(cursor.getInt(cursor.getColumnIndex(ProgramSQLiteHelper.COLUMN_TRIM_BACK)));
        program.setCategories(cursor.getString(cursor.getColumnIndex(ProgramSQLiteHelper.COLUMN_CATEGORIES)));
        
        return program;
    }
    
    /**
     * Maps one server JSON object to a model; the opt calls give 0, false or an empty string for
     * missing keys, and the JSON id goes to programId, leaving the local id at 0.
     */
    public ProgramModel jsonToProgram(JSONObject json) {
    	ProgramModel program = new ProgramModel();

    	program.setProgramId(json.optLong("id"));
    	program.setRetailerId(json.optLong("retailer_id"));
    	program.setName(json.optString("name"));
    	program.setCdnLogo(json.optString("cdn_logo"));
    	
    	// categories
    	// generate a string separated by commas (for easy db storage)
    	String categories = "";
    	try {
    		JSONArray categoriesJSON = json.getJSONArray("categories");
    		
	    	String category;
	    	// For ["Food","Gift Card"] this builds "Food,Gift Card", the form isGiftCard splits; a
	    	// missing or non-array categories key leaves the string empty.
	    	for (int i = 0; i < categoriesJSON.length(); i++) {
	    		category = categoriesJSON.getString(i);
	    		if (i > 0) {
	    			categories += "," + category;
	    		} else {
	    			categories = category;
	    		}
	    	}
    	} catch (Exception e) { }
    	program.setCategories(categories);
    	
    	program.setBarcodeFormat(json.optString("barcode_format"));
    	program.setPinLabel(json.optString("pin_label"));
    	program.setPinRequired(json.optBoolean("pin_required"));
    	program.setDescriptionLabel(json.optString("description_label"));
    	program.setDescriptionRequired(json.optBoolean("description_required"));
    	program.setTrimFront(json.optInt("trim_front"));
    	program.setTrimBack(json.optInt("trim_back"));
    	program.setActive(json.optBoolean("active"));
        
        return program;
    }
    
    /**
     * Writes one model into the table, matched on programId: an active program is updated or
     * inserted, an inactive one is deleted or skipped. It does not set dirtyProgramList, so
     * callers must set it for readers to see the change.
     */
    public void updateProgram(ProgramModel program) {
		ContentValues values = new ContentValues();
		
		values.put(ProgramSQLiteHelper.COLUMN_PROGRAM_ID, program.getProgramId());
		values.put(ProgramSQLiteHelper.COLUMN_RETAILER_ID, program.getRetailerId());
		values.put(ProgramSQLiteHelper.COLUMN_NAME, program.getName());
		values.put(ProgramSQLiteHelper.COLUMN_CDN_LOGO, program.getCdnLogo());
		values.put(ProgramSQLiteHelper.COLUMN_BARCODE_FORMAT, program.getBarcodeFormat());
		values.put(ProgramSQLiteHelper.COLUMN_PIN_LABEL, program.getPinLabel());
		values.put(ProgramSQLiteHelper.COLUMN_PIN_REQUIRED, program.isPinRequired());
		values.put(ProgramSQLiteHelper.COLUMN_DESCRIPTION_LABEL, program.getDescriptionLabel());
		values.put(ProgramSQLiteHelper.COLUMN_DESCRIPTION_REQUIRED, program.isDescriptionRequired());
		values.put(ProgramSQLiteHelper.COLUMN_TRIM_FRONT, program.getTrimFront());
		values.put(ProgramSQLiteHelper.COLUMN_TRIM_BACK, program.getTrimBack());
		values.put(ProgramSQLiteHelper.COLUMN_CATEGORIES, program.getCategories());
		
		open();
		// The lookup uses the server id because models from jsonToProgram carry no local id.
		ProgramModel oldProgramRecord = getItemByProgramId(program.getProgramId());
		if (oldProgramRecord == null) {
			// An inactive program with no existing row is not stored at all.
			if (program.isActive()) {
				database.insert(ProgramSQLiteHelper.TABLE_PROGRAMS, null, values);
			}
		} else {
			// if not active, delete it
			if (!program.isActive()) {
				database.delete(ProgramSQLiteHelper.TABLE_PROGRAMS, ProgramSQLiteHelper.COLUMN_ID + " = "
						+ oldProgramRecord.getId(), null);
			} else {
				long id = oldProgramRecord.getId();
				// Updating by local id keeps the row's _id unchanged.
				database.update(ProgramSQLiteHelper.TABLE_PROGRAMS, values, ProgramSQLiteHelper.COLUMN_ID + " = " + id, null);
			}
		}
    }
    
    /**
     * Downloads programs changed since oldVersion and applies them. It returns the retailer
     * update's result, which runs only after every program has been written. The result is false
     * when offline, when there is no response or no programs, or on any exception.
     */
    private boolean webGetAllPrograms(String oldVersion) {
    	boolean retailersUpdated = false;
    	if (!NetworkServices.connected_to_internet(context)) {
			return false;
		}
    	
    	JSONArray json_array;
    	List<ProgramModel> programList = new ArrayList<ProgramModel>();
    	String url = ApiSignature.appendApiSignatureToUri(
    			context,
    			AppConstants.server_root_443 + "/mobile_programs/latest.json?version=" + oldVersion);
    	String httpResponse = ApacheHttpClient.httpGET(url);
    	if (httpResponse != null) {
    		JSONObject json_object;
    		JSONObject jsonProgram;
    		ProgramModel program;
    		int programListCount;
	    	try {
	    		json_object = new JSONObject(httpResponse);
		    	
		    	// get all the programs
		    	json_array = json_object.getJSONArray("programs");
		    	programListCount = json_array.length();
		    	// Every program is parsed before any is written, so a bad entry ends the sync with
		    	// the table untouched.
		    	for (int i = 0; i < programListCount; i++) {
		    		jsonProgram = json_array.getJSONObject(i);
		    		program = jsonToProgram(jsonProgram);
		    		programList.add(program);
		    	}
		    	
		    	// if we got everything without error
		    	if (programListCount > 0 && programList.size() == programListCount) {
		    		// update the local program database
			    	for (int i = 0; i < programListCount; i++) {
			    		// An exception part way through leaves the earlier programs written and
			    		// skips the retailer update.
			    		updateProgram(programList.get(i));
			    	}
			    	
			    	// Set after the writes so the next getAllProgramsStatic reloads the table.
			    	dirtyProgramList = true;
		    	
			    	// update the local retailers database
		    		RetailerDataSource retailerDataSource = new RetailerDataSource(context);
		    		retailersUpdated = retailerDataSource.updateRetailers(json_object.getJSONArray("retailers"));
		    	}
	    	} catch (Exception e) {
	        	Crashlytics.logException(e);
	        	e.printStackTrace();
	        }
    	}
    	
    	return retailersUpdated;
    }
    
    /**
     * Starts a background thread that compares the stored programs version with the server's and
     * syncs when they differ; the stored version moves forward only when webGetAllPrograms returns
     * true.
     */
    public void check_programs_version() {
		new Thread(new Runnable() {
			public void run() {
				SharedPreferences pref_userinfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
				String json_barcode_programs_array_version = pref_userinfo.getString("json_barcode_programs_array_version", "0");
				// A stored "0" or missing value is replaced by the bundled version constant and
				// saved before the comparison.
				if (json_barcode_programs_array_version == null || json_barcode_programs_array_version.equals("0")) {
					json_barcode_programs_array_version = AppConstants.json_barcode_programs_array_version;
					pref_userinfo.edit().putString("json_barcode_programs_array_version", json_barcode_programs_array_version).commit();
				}
				
				String latest_version = "0";
				boolean newProgramsVersion = true;
				// If the version request throws, or returns null so that equalsIgnoreCase throws,
				// newProgramsVersion stays true. The sync then runs anyway, and on success it
				// stores whatever latest_version holds at that point.
				try {
					latest_version = ApacheHttpClient.httpGET(AppConstants.server_root_443 + "/settings/programs_version");
	            	newProgramsVersion = !latest_version.equalsIgnoreCase(json_barcode_programs_array_version);
	            } catch (Exception e) { }
	            
	            if (newProgramsVersion) {
	            	if (webGetAllPrograms(json_barcode_programs_array_version)) {
	            		pref_userinfo.edit().putString("json_barcode_programs_array_version", latest_version).commit();
	            	}
	            }
			}
		}).start();
    }
}
