/*
 * Keeps a local SQLite table of retailers in step with a server feed and serves reads from it.
 * Reads go through getAllRetailers, which caches the list sorted by name in a static field that
 * every instance shares, until the static dirty flag is set. Lookups by row id or retailer id
 * query the table directly. Server data arrives through webGetAllPrograms on a background thread,
 * is parsed by jsonToRetailer, and is written row by row by updateRetailer through
 * updateRetailers, which marks the cache dirty. Each public reader and writer calls open() itself
 * before touching the table.
 */
package com.calmera.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.calmera.api.signature.ApiSignature;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.NetworkServices;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RetailerDataSource {
	
	// Database fields
	private static SQLiteDatabase database;
	private RetailerSQLiteHelper dbHelper;	
	private static List<RetailerModel> listRetailers;
	/**
	 * Starts true so the first getAllRetailers call reads the table; updateRetailers sets it again
	 * after writing.
	 */
	private static boolean dirtyRetailerList = true;
	private Context context;
	
	public RetailerDataSource(Context _context) {		
		context = _context;		
    	dbHelper = new RetailerSQLiteHelper(_context);
	}

	/**
	 * Prefers a writable handle and falls back to a read-only one if getting the writable one
	 * throws.
	 */
	public void open() throws SQLException {		
		try{
		    database = dbHelper.getWritableDatabase();
		}
		catch (Exception e) {
			e.printStackTrace();
			database = dbHelper.getReadableDatabase();
		}
	}
	
	public List<RetailerModel> getAllRetailers() {
		// The cache is reused only when it is clean and non-empty, so an empty table is queried
		// again on every call.
		if ((dirtyRetailerList == false) && (listRetailers != null) && (listRetailers.size() > 0)) {
			return listRetailers;
		}
		listRetailers = new ArrayList<RetailerModel>();
		open();
	    // Rows come back ordered by the name column, and the cached list keeps that order.
	    Cursor cursor = database.query(RetailerSQLiteHelper.TABLE_RETAILERS, RetailerSQLiteHelper.ALL_COLUMNS, null, null, null, null, "name");	    
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			listRetailers.add(cursorToRetailer(cursor));
			cursor.moveToNext();
		}
		cursor.close();
		dirtyRetailerList = false;
		
		// Runs on every reload from the table, but not when the cached list is returned.
		new ProgramDataSource(context).check_programs_version();
		return listRetailers;
	}
	
	/**
	 * Returns the first retailer whose name matches ignoring case, or null if none does;
	 * retailerName must not be null because equalsIgnoreCase is called on it.
	 */
	public RetailerModel findRetailer(String retailerName) {
		RetailerModel result = null;
		List<RetailerModel> listRetailers = getAllRetailers();
		for (int i=0; (i<listRetailers.size() && (result == null)); ++i) {			
			if (retailerName.equalsIgnoreCase(listRetailers.get(i).getName())) {
				result = listRetailers.get(i);
			}
		}
		return result;
	}
	
	public RetailerModel getItem(long _id) {
		RetailerModel returnItem = null;   
		open();	
		
	    // Matches the local autoincrement _id; returns null if no row has it.
	    Cursor cursor = database.query(RetailerSQLiteHelper.TABLE_RETAILERS, RetailerSQLiteHelper.ALL_COLUMNS, RetailerSQLiteHelper.COLUMN_ID + " = " + _id, null, null, null, null);
	    if (cursor.moveToFirst()) {	  	      
		    returnItem = cursorToRetailer(cursor);
	    }
	    cursor.close();
	    return returnItem;
	}

	public RetailerModel getItemByRetailerId(long _retailerId) {
		RetailerModel returnItem = null;   
		open();	
		
	    // Matches the server-side retailer_id rather than the local _id; if several rows share it,
	    // only the first row the query returns is used.
	    Cursor cursor = database.query(RetailerSQLiteHelper.TABLE_RETAILERS, RetailerSQLiteHelper.ALL_COLUMNS, RetailerSQLiteHelper.COLUMN_RETAILER_ID + " = " + _retailerId, null, null, null, null);
	    if (cursor.moveToFirst()) {	  	      
		    returnItem = cursorToRetailer(cursor);
	    }
	    cursor.close();
	    return returnItem;
	}
	
	/**
	 * Reads one row at the cursor's current position by column name; the active flag has no
	 * column, so it stays at the model's default.
	 */
	private RetailerModel cursorToRetailer(Cursor cursor) {
	    RetailerModel model = new RetailerModel();
	    model.setId(cursor.getLong(cursor.getColumnIndex(RetailerSQLiteHelper.COLUMN_ID)));
	    model.setRetailerId(cursor.getLong(cursor.getColumnIndex(RetailerSQLiteHelper.COLUMN_RETAILER_ID)));
	    model.setName(cursor.getString(cursor.getColumnIndex(RetailerSQLiteHelper.COLUMN_NAME)));		 
	    model.setLogoUrl(cursor.getString(cursor.getColumnIndex(RetailerSQLiteHelper.COLUMN_LOGO_URL)));		   
	    return model;
	}	
	
	/**
	 * Each field is read in its own try, so a missing or mistyped key leaves only that field
	 * unset; for example {"id":7,"name":"A"} gives retailer id 7 and name A, with logo and active
	 * left at their defaults. The server id goes to retailerId, and the local _id is never set
	 * here.
	 */
	public RetailerModel jsonToRetailer(JSONObject item) {
		RetailerModel model = new RetailerModel();
		try{
			model.setRetailerId(item.getLong("id"));
		}
		catch (Exception e) {}
		try{
			model.setName(item.getString("name"));
		}
		catch (Exception e) {}
		try{
			model.setLogoUrl(item.getString("logo_url"));
		}
		catch (Exception e) {}
		try{
			model.setActive(item.getBoolean("active"));
		}
		catch (Exception e) {}
		
		return model;
	}
	
	/**
	 * Upserts by retailer_id. With no stored row the values are inserted whatever the active flag
	 * is; with a stored row, an inactive retailer deletes it and an active one overwrites its
	 * columns. The cached list is not touched here.
	 */
	public void updateRetailer(RetailerModel retailerModel) {
		ContentValues values = new ContentValues();   
		values.put(RetailerSQLiteHelper.COLUMN_RETAILER_ID, retailerModel.getRetailerId());
		values.put(RetailerSQLiteHelper.COLUMN_NAME, retailerModel.getName());
		values.put(RetailerSQLiteHelper.COLUMN_LOGO_URL, retailerModel.getLogoUrl());
		
		open();
	    RetailerModel oldRetailerRecord = getItemByRetailerId(retailerModel.getRetailerId());
	    if (oldRetailerRecord == null) {
	    	database.insert(RetailerSQLiteHelper.TABLE_RETAILERS, null, values);
	    }
	    else {
	    	if (retailerModel.isActive() == false) {
	    		database.delete(RetailerSQLiteHelper.TABLE_RETAILERS, RetailerSQLiteHelper.COLUMN_ID + " = " + oldRetailerRecord.getId(), null);	    		
	    	}	    	
	    	else {
	    		database.update(RetailerSQLiteHelper.TABLE_RETAILERS, values, RetailerSQLiteHelper.COLUMN_ID + " = " + oldRetailerRecord.getId(), null);
	    	}
	    }
	    
	}	
	
	/**
	 * Does nothing when offline; otherwise it fetches on a new thread so the caller is not
	 * blocked, and any network or parse failure is dropped without a trace. oldVersion is sent as
	 * the version query parameter.
	 */
	public void webGetAllPrograms(final String oldVersion) {
		if(NetworkServices.connected_to_internet(this.context)) {
		    Thread t = new Thread()
		    {
		        public void run()
		        {		        
		            String url = AppConstants.server_root_443 + "mobile_programs/latest.json?version=" + oldVersion;
		            
		        	// Signing happens after the version parameter is added, so the signed URL
		        	// includes it.
		        	url = ApiSignature.appendApiSignatureToUri(RetailerDataSource.this.context, url);
					String raw_response = ApacheHttpClient.httpGET(url);
		            if(raw_response != null) {
			            try{
				        	JSONObject json_response = new JSONObject(raw_response);
				        	JSONArray json_array_retailers = json_response.getJSONArray("retailers");
				        	RetailerDataSource.this.updateRetailers(json_array_retailers);
			            }
			            catch (Exception e) {}
		            }
		        }
		    };
		    t.start();			
		}
	}		
	
	/**
	 * Writes only when every entry parsed: for an array of 5 where the third getJSONObject throws,
	 * the list holds 2, so 2 != 5, nothing is written and false is returned. An empty array also
	 * returns false.
	 */
	public boolean updateRetailers(JSONArray json_array_retailers) {		
		boolean complete = false;
        List<RetailerModel> retailerList = new ArrayList<RetailerModel>();
        JSONObject jsonRetailer;
        RetailerModel retailer;
        int retailerListCount = 0;
        
        try {
        	retailerListCount = json_array_retailers.length();
	        for(int i = 0; i < retailerListCount; i++) {
	        	jsonRetailer = json_array_retailers.getJSONObject(i);
	        	retailer = jsonToRetailer(jsonRetailer);
	            retailerList.add(retailer);
	        }
        } catch (Exception e) {			} 

		if ((retailerListCount > 0) && (retailerList.size() == retailerListCount)) {
	        for(int i = 0; i < retailerListCount; i++) {
	        	updateRetailer(retailerList.get(i));
	        }
			// Forces the next getAllRetailers to reload from the table instead of returning the
			// cached list.
			dirtyRetailerList = true;		
			complete = true;
		}
		
		return complete;
	}
	
}
