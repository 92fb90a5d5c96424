/*
 * Fetches the user's messages from the server and shows them in a list, newest first, with a
 * loading animation until the data arrives. onCreate inserts the loading view and starts a
 * background GET whose body lands in `response`; `thread_callback` then parses it on the main
 * thread into `message_cursor`, binds it through `menuItems`, removes the loading view and starts
 * `image_downloader`. Row clicks dispatch on the message's action column, and the context menu
 * removes a row locally before a background PUT marks it inactive on the server. `menuItems` stays
 * null until the handler has run, so the context-menu and download callbacks depend on that order.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.calmera.activities.BaseActionBarActivity;
import com.calmera.activities.GenericWebView;
import com.calmera.api.signature.ApiSignature;
import com.calmera.db.CCRecordMgmt;
import com.calmera.user.UserInfo;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.FileServices;
import com.calmera.utilities.ui.ActionBarHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class MessageListActivity extends BaseActionBarActivity
{
    LinearLayout ll_base;
    LinearLayout ll_screen;
	ListView messages_listview;	
	/**
	 * Static, so the value is shared by every instance of this activity rather than kept per
	 * screen.
	 */
	static String barcode = "";
	static String coupon_url = "";
	static String card_program_id = "";
	AnimationDrawable animation;
	private String response = "";
	
	/**
	 * Backing data for the list; columns are 0 message key, 1 action_id, 2 action, 3 action_meta,
	 * 4 cached image path, 5 action again, 6 content, 7 date header text, 8 consumed flag as 1 or
	 * 0.
	 */
	MatrixCursor message_cursor;
	public SimpleCursorAdapter menuItems;
	/**
	 * Row chosen by the last long-press, stored here because onContextItemSelected receives no row
	 * information.
	 */
	String cID;
	Integer cPos;
	
	File thumb_cache;	
	String prior_program_group = "";
	/**
	 * One row per message: index 0 is the image URL and index 1 its file name, the part after the
	 * last slash.
	 */
	String[][] files_array = new String[0][2];

	SharedPreferences pref = null;
	UserInfo userInfo = null;
	String email = "";
	String userPass = "";
	String tgt_url = "";	
	Boolean consumed;
	Integer consumed_int;
	Boolean offers_all = false;
	Boolean launch_external = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);

		ActionBarHelper.configureActionBar(this, true);
        
		setTitle("Messages");
		
		// Stored credentials, with placeholder defaults when none were saved.
		pref = getSharedPreferences("UserInfo", MODE_PRIVATE);
		userInfo = UserInfo.getInstance();
		email = pref.getString("username", "invalidemail");
		userPass = pref.getString("password", "invalidpassword");

        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            // Decides what the back key does: true sends the user to Activity_Router instead of
            // just closing.
            launch_external = getIntent().getBooleanExtra("launch_external", false);
        }

        // Signed once here, before the fetch thread starts, so the thread only reads a finished
        // string.
        tgt_url = ApiSignature.appendApiSignatureToUri(this, AppConstants.server_root_443 + "/messages.json");
		
        setContentView(R.layout.message_list);
		
        // add in animation loading screen and then replace
        ll_base = (LinearLayout)findViewById(R.id.base);
        // The loading view goes in at index 0, and handleMessage removes exactly the first child,
        // so it must still be first when the data arrives.
        ll_screen = loadingScreen();
        ll_base.addView(ll_screen, 0);
        
        Thread fetchThread = new Thread(
    			   new Runnable(){
    			     public void run(){
    			    	
           		   		// The network call runs off the main thread; the result is saved in the
           		   		// field before the message is sent, so the handler reads it after this
           		   		// assignment.
           		   		response = ApacheHttpClient.httpGET(tgt_url);
           		   		
           		   		thread_callback.sendEmptyMessage(0);
    			     }
    		   });
    	   fetchThread.start();

        // The listener is attached before any data exists; clicks can only arrive once
        // handleMessage has set an adapter.
        final ListView lv1 = (ListView) findViewById(R.id.message_list);
        lv1.setItemsCanFocus(true);
        lv1.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id)
            {
                // The adapter returns its cursor moved to the clicked row, so columns can be read
                // directly.
                Cursor c = (Cursor) lv1.getAdapter().getItem(position);
                if(c.getString(2).equalsIgnoreCase("show_offer"))
                {
                    Intent nextActivity = new Intent(MessageListActivity.this, GenericWebView.class);
                    nextActivity.putExtra("back_button_label", "Messages");
                    try
                    {
                        int action_id = c.getInt(1);
                        String url = ApiSignature.appendApiSignatureToUri(MessageListActivity.this,
                                AppConstants.server_root_443 + "/coupons/" + action_id);
                        nextActivity.putExtra("coupon_url", url);
                        nextActivity.putExtra("show_zoom", false);
                        nextActivity.putExtra("show_share", false);
                        nextActivity.putExtra("launch_external", false);
                        startActivity( nextActivity );
                    }
                    catch(Exception e)
                    {
                        // If building or starting the coupon view throws, the whole list closes.
                        finish();
                    }
                }
                else if(c.getString(2).equalsIgnoreCase("share_sync"))
                {
                    // Sets the shared AppConstants flag, then closes the list.
                    AppConstants.resume_sync = true;
                    finish();
                }
                else if(c.getString(2).equalsIgnoreCase("show_card"))
                {
    		    	// Scans every locally stored card for one whose fkClubCards matches the
    		    	// message's action_id.
    		    	CCRecordMgmt cc = new CCRecordMgmt();
    		    	Cursor dbCursor = cc.getAllCards(MessageListActivity.this);
                    Intent nextActivity = new Intent(MessageListActivity.this, CardInfoActivity.class);
                    
      
                    int action_id = c.getInt(1);
                    
                    // Loop through all cards
                    if ( dbCursor.moveToFirst() ) {
    		    		
                        int barcode_index = dbCursor.getColumnIndex("cc_barcode");
        	    		int program_key_index = dbCursor.getColumnIndex("fkClubCards");
        	    		
                        do{
                            // Retrieve the barcode of the card
                            String barcode = dbCursor.getString(barcode_index);
    						
                            // Each match overwrites the extras, so the last matching card wins;
                            // with no match the card screen still starts, without these extras.
                            if (dbCursor.getInt(program_key_index) == action_id) {
                                nextActivity.putExtra("barcodeNumber", barcode);
                                nextActivity.putExtra("program_id", action_id);
                                nextActivity.putExtra("fromWidget", true);
                            }
    						
                        } while ( dbCursor.moveToNext() );
                    }
                    
                    dbCursor.close();
                    startActivity( nextActivity );
                }
                else if(c.getString(2).equalsIgnoreCase("display_url"))
                {

                    int action_id = c.getInt(1);
                    // An action_id of 0 opens the URL from column 3 in the in-app web view with
                    // zoom; any other value hands it to the system via ACTION_VIEW.
                    if(action_id == 0)
                    {
                        Intent nextActivity = new Intent(MessageListActivity.this, GenericWebView.class);
                        nextActivity.putExtra("coupon_url", c.getString(3));
                        nextActivity.putExtra("show_zoom", true);
                        nextActivity.putExtra("show_share", false);
                        nextActivity.putExtra("launch_external", false);
                        nextActivity.putExtra("back_button_label", "Messages");
                        startActivity( nextActivity );
                    }
                    else
                    {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(c.getString(3)));
                        startActivity(browserIntent);
                    }

                }

            }
        });	
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu contextMenu, View v,
			ContextMenu.ContextMenuInfo menuInfo)
	{
	
		 AdapterView.AdapterContextMenuInfo info;
         
		 try
		 {
		        // A menu request that does not come from an adapter row is ignored, and no menu is
		        // built.
		        info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		 }
		 catch (ClassCastException e)
		 {
		        return;
		 }
		 
		 // Requires menuItems, so a long-press only works after the list has been loaded.
		 Cursor c = (Cursor) menuItems.getItem(info.position);
		 
		 cID = c.getString(c.getColumnIndex("_id"));
		 cPos = info.position;
		 
		 contextMenu.setHeaderTitle("Message Options");
		 // Group 0, the view's id as item id, and order 2; selection is matched by title, not by
		 // this id.
		 contextMenu.add(0, v.getId(), 2, "Delete");

	}			 
	
	 @Override
	 public boolean onContextItemSelected(MenuItem item)
	 {						 
	      // Any selected item is reported as handled, whether or not it was Delete.
	      if(item.getTitle()=="Delete")
	    	  contextDelete();
			  
	      return true;
	 }
	
	 public void contextDelete()
	 {	
		 // Same column names as the original cursor, so the adapter's column mapping still
		 // resolves after the swap.
		 String[] message_fields = new String[]{"_id","1", "2", "3", "4", "5", "6", "7", "8"};
		 MatrixCursor message_cursor_tmp = new MatrixCursor(message_fields);
		  
		  // Copy every row except the deleted message into a new cursor
		  message_cursor.moveToFirst();
		  // Copies every row whose _id differs, ignoring case, from cID; for rows a, b, c with cID
		  // b, the new cursor holds a and c. Column 8 is copied as an int so the binder's getInt
		  // still sees 1 or 0.
		  while (!message_cursor.isAfterLast())
		  {
			  if (! message_cursor.getString(0).equalsIgnoreCase(cID)) {
				  message_cursor_tmp.addRow(new Object[]{message_cursor.getString(0), message_cursor.getString(1),
                                  message_cursor.getString(2), message_cursor.getString(3),
                                  message_cursor.getString(4), message_cursor.getString(5),
                                  message_cursor.getString(6), message_cursor.getString(7),
                                  message_cursor.getInt(8)});
			  }
			  message_cursor.moveToNext();
		   }
		   // Keeps the field on the trimmed cursor, so a later delete starts from the rows still
		   // shown.
		   message_cursor = message_cursor_tmp;		 
		  
		  // changeCursor also closes the old cursor, which is no longer used.
		  menuItems.changeCursor(message_cursor_tmp);
		  menuItems.notifyDataSetChanged();	     
		
	       // mark the message inactive on the server
		    Thread deleteThread = new Thread(new Runnable()
		    {
                public void run()
                {
                    String url = ApiSignature.appendApiSignatureToUri(MessageListActivity.this.getBaseContext(),
                            AppConstants.server_root_443 + "/messages/" + cID + ".json?message[active]=0");
                    ApacheHttpClient.httpPUT(url);
                }
            });
		    deleteThread.start();
	 }
	 
     class ShowViewBinder implements SimpleCursorAdapter.ViewBinder
     {
         /**
          * Returning true tells the adapter this column is bound here; every other column returns
          * false and gets the default binding.
          */
         public boolean setViewValue(View view, Cursor cursor, int columnIndex)
         {
             boolean handled = false;        
            
             if (columnIndex == 6)
             {
            	 // Get the caption colum and set the text
                 ( (TextView)view).setText( cursor.getString(6));	
                 
                 // Column 8 holds the consumed flag: 1 shows normal text, 0 shows bold, so unread
                 // messages stand out.
                 if(cursor.getInt(8) == 1)
                 {
                 	( (TextView)view).setTypeface(null, Typeface.NORMAL);
                 }
                 else
                 {
                 	( (TextView)view).setTypeface(null, Typeface.BOLD);
                 }
                 
                 handled = true;
             }
             else if (columnIndex == 7)
             {
             	 // Get the caption colum and set the text
                 ( (TextView)view).setText( cursor.getString(7));	
                 
                 // Same rule for the date header text, so both lines of a row share one weight.
                 if(cursor.getInt(8) == 1)
                 {
                 	( (TextView)view).setTypeface(null, Typeface.NORMAL);
                 }
                 else
                 {
                 	( (TextView)view).setTypeface(null, Typeface.BOLD);
                 }
                 
                 handled = true;
                 
             }
   			return handled;
         }          
     }     
     
	
     
	private Handler thread_callback = new Handler() {	
	
		// Runs on the main thread, since the handler was created with the activity, so views can
		// be touched here.
		public void handleMessage(Message msg)
		{	 		     			                        
			// Create the resource, from, and to variable	
			String[] message_fields = new String[]{"_id","1", "2", "3", "4", "5", "6", "7", "8"};
			int[] to = new int[]{R.id.offer_logo, R.id.offer_title, R.id.offers_details, R.id.offers_expdate, R.id.icon, R.id.fake_header_text, R.id.fake_title_text, R.id.offer_title_header};
			
			message_cursor = new MatrixCursor(message_fields);
			// Hands the cursor's lifecycle to the activity.
			startManagingCursor(message_cursor);
			
			Integer k = 0;
				
			//Create a TreeMap to store the results, newest first
			Map<String, ArrayList> tMapMessages = new TreeMap<String, ArrayList>( Collections.reverseOrder() );
	        
			try 
       	 	{
	 			JSONObject json_message_collection = new JSONObject( response ).getJSONObject("messages");
	 			
		 		// Filled in JSON key order by k, not in the sorted display order; both cover the
		 		// same messages.
		 		files_array = new String[json_message_collection.length()][2];
		 		String[] url_array;
		 		String message_dt_gb;
		 		String row_header_text;
		 		JSONObject message_object;
		 		String message_key;
		 		ArrayList<String> couponIds;
		 		
		 		thumb_cache = getCacheDir();
		 		// Makes sure the cache directory exists before images are saved into it.
		 		new File(thumb_cache.getAbsolutePath()).mkdirs();
		 		
		 		message_key = "";
		 		Iterator i = json_message_collection.keys();
		 		while (i.hasNext()) 
				{
		 			message_key = (String) i.next();
		 			message_object = json_message_collection.getJSONObject(message_key);
		 			
	                // Replace the T separating date and time in the ISO 8601 date with a space
                    message_dt_gb = message_object.getString("created_at").replace("T", " ");
                            					
					// Messages with the same timestamp share one list and keep their JSON
					// iteration order within it.
					if (tMapMessages.containsKey(message_dt_gb))
					{
						couponIds = tMapMessages.get(message_dt_gb);
						couponIds.add(message_key);
						tMapMessages.put(message_dt_gb, couponIds );
					}
					else
					{
						couponIds = new ArrayList<String>();
						couponIds.add(message_key);
					    tMapMessages.put(message_dt_gb, couponIds);
					}
					
				files_array[k][0] = message_object.getString("image_url");
				url_array =  message_object.getString("image_url").split("/");
				// Keeps only the last path segment, so a path like a/b/logo.png gives logo.png as
				// the cache file name.
				files_array[k][1] = url_array[url_array.length - 1];

				k++;
				}
		 		
				String arrayName;
				
				Iterator<String> iter = tMapMessages.keySet().iterator();
				
				while(iter.hasNext())
				{					
					arrayName = iter.next();
					ArrayList tmpArray = tMapMessages.get(arrayName);
					
					for(int jj = 0; jj < tmpArray.size(); jj++)
					{
						// Rows are added in key order, newest group first, looking each message up
						// again by its key.
						message_object = json_message_collection.getJSONObject((String) tmpArray.get(jj));
						row_header_text = AppConstants.date_display(message_object.getString("created_at"));
						url_array =  message_object.getString("image_url").split("/");
						consumed = message_object.getBoolean("consumed");
						if(consumed)
							consumed_int = 1;
						else
							consumed_int = 0;

                        
							// Column 4 points to cache directory plus file name, the same place
							// image_downloader saves to, so the row's image appears once that file
							// exists.
							message_cursor.addRow(new Object[]{(String) tmpArray.get(jj),
                                message_object.getString("action_id"),
                                message_object.getString("action"),
                                message_object.getString("action_meta"),
                                thumb_cache.getAbsolutePath() + "/" +
                                        url_array[url_array.length - 1],
                                message_object.getString("action"),
                                message_object.getString("content"),
                                row_header_text, consumed_int});
						
					}
				}

        		// uses the last key read from the JSON object
        		coupon_url = AppConstants.server_root_443 + "/coupons/" + message_key + "?email=" + email + "&password=" + userPass + "&device[uuid]=" + userInfo.getIMEI();		 		
		 					
		        // Render the ListView using the above information and the custom layout
		        menuItems =
		        new SimpleCursorAdapter(MessageListActivity.this, R.layout.message_row, message_cursor, message_fields, to);
		
		        // Used for showing unread messages in bold
		        menuItems.setViewBinder(new ShowViewBinder());        
		        // Registered for the context menu before the adapter is set, so long-presses on
		        // any row open the Delete menu.
		        messages_listview = (ListView) findViewById(R.id.message_list);
					        	
		        // Create the context menu for deleting a message
		        registerForContextMenu( messages_listview );
	
		        messages_listview.setAdapter(menuItems);        
		        menuItems.notifyDataSetChanged();	
			} 
			catch (Exception e) 
			{
				// On any parse failure the download list is emptied, so no downloads start; the
				// list is left without new data.
				files_array = new String[0][2];
			}
					
			// remove loading animation screen
			ll_base.removeViews(0, 1);	
			
			// The toast appears only when no message key was read at all; a failure partway
			// through still counts as having messages.
			if(tMapMessages.isEmpty())
			{
				Toast.makeText(MessageListActivity.this, "No Messages Right Now", Toast.LENGTH_LONG).show();
			}
			
			// Started only after the adapter is set, because each successful download notifies
			// menuItems.
			image_downloader();	
	      }
	 };
	
    /**
     * Downloads each image in files_array on a background thread into the cache directory. After
     * each one that succeeds, it posts to image_downloader_callback so the list rebinds and shows
     * the new file.
     */
    public void image_downloader()
    {
    	// Create a background thread to download the message images
    		Thread downloadThread = new Thread(
    			   new Runnable(){
    			     public void run(){

    			    	 
    			    		FileServices fs = new FileServices();
    			    		boolean file_download;
    			    		
    			    		// download and cache each image, refreshing the list after each successful download
    			    		Integer array_size = files_array.length;
    			    		
    			    		// With an empty array the loop does nothing, so thumb_cache is never
    			    		// read on the failure path.
    			    		for(int i = 0; i < array_size; i++)
    			    		{
    				    		file_download = fs.cache_file_from_url(files_array[i][0], files_array[i][1], thumb_cache.getAbsolutePath());
    				    		if(file_download)
    				    		{
    				    			image_downloader_callback.sendEmptyMessage(0);
    				    		}
    			    		}
    			     }
    		   });
    		   downloadThread.start();    
    }	

    /**
     * Builds the loading view in code: a centred logo over animated dots, with a caption below,
     * filling the parent.
     */
    public LinearLayout loadingScreen()
    {
			  LinearLayout ll_screen = new LinearLayout(this);
			  RelativeLayout rl_spinner = new RelativeLayout(this);
			  ImageView iv_dots = new ImageView(this);
			  ImageView iv_logo = new ImageView(this);
			  TextView tv_loadingMsg = new TextView(this);
		        
				// Set the layout to be full screen and centered both horizontally and vertically
				ll_screen.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
				ll_screen.setBackgroundColor( getResources().getColor(R.color.default_background) );
				ll_screen.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				
				// Get the actual sizes for the keyring logo box
				final float scale = getResources().getDisplayMetrics().density;
				// Converts dp to pixels with rounding; at density 2.0, 110 dp gives 220.5, which
				// truncates to 220 px.
				int dip_width = (int) (110 * scale + 0.5f);
				int dip_height = (int) (110 * scale + 0.5f);
				// At density 2.0 the 18 dp gap becomes 36.5, which truncates to 36 px.
				int topPadding = (int) (18 * scale + 0.5f);
				
				RelativeLayout.LayoutParams spinnerViewParams = 
				  new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				spinnerViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);	
			
				//Set the image view for the animated dots
				iv_dots.setLayoutParams(new LinearLayout.LayoutParams(dip_width, dip_height));
				iv_logo.setImageResource(R.drawable.keyring_logo);
				iv_logo.setLayoutParams(spinnerViewParams);
				tv_loadingMsg.setText("Loading Messages");
				tv_loadingMsg.setPadding(0, topPadding, 0, 0);
				
				rl_spinner.addView(iv_dots);
				rl_spinner.addView(iv_logo);
				
				ll_screen.addView(rl_spinner);
				ll_screen.addView(tv_loadingMsg);
				
				ll_screen.setOrientation(LinearLayout.VERTICAL);
				
				iv_dots.setBackgroundResource(R.drawable.icon_28_dots_animation);
				// The animation is the dots view's background, and the image is cleared so only
				// the background shows.
				animation = (AnimationDrawable) iv_dots.getBackground();
				iv_dots.setImageDrawable(null);
				// Posted so start runs from the view's message queue rather than inside onCreate.
				iv_dots.post(new Starter());
				
				// Tags the view so it can be identified within the base layout.
				ll_screen.setTag("screen");
	
				return ll_screen;
    }
    
	/**
	 * Starts whichever drawable was last stored in the animation field.
	 */
	class Starter implements Runnable
	{
	     public void run()
	     {
	    	 animation.start();
	     }
	}
	
    private Handler image_downloader_callback = new Handler() {
        
   	    public void handleMessage(Message msg) {
   	    	
   	    		// Rebinds all rows so any image that has just been cached is loaded from its path
   	    		// in column 4.
   	    		menuItems.notifyDataSetChanged();

			}
    };
    
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event)
	 {
        boolean bReturn = false;
        
        // Only the back key is handled; every other key returns false without reaching the
        // superclass.
        if( event.getAction() == KeyEvent.ACTION_DOWN )
        {
                switch( keyCode )
                {
                        case KeyEvent.KEYCODE_BACK:
                        		// Opened from outside, back leads to Activity_Router before
                        		// closing; otherwise back just closes the list.
                        		if(launch_external)
                        		{
                        			bReturn = true;
                        			Intent nextActivity = new Intent(MessageListActivity.this, Activity_Router.class);
                    				startActivity( nextActivity );		
                    				finish();
                        		}
                        		else
                        		{
                        			bReturn = true;
                        			finish();
                        		}
                                break;

                }
        }

        return bReturn;
	 }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = false;
        switch (item.getItemId())
        {
        // The home case falls into default, but handled is already true, so the superclass is only
        // asked about other items.
        case android.R.id.home:
            finish();
            handled = true;
        default:
            if (!handled)
            {
                handled = super.onOptionsItemSelected(item);
            }
        }
        return handled;
    }
	
}
