/*
 * Shares one card, identified by barcode and program id, with email addresses through a signed
 * server API. onCreate reads the card from the caller's extras, sizes the contact icon and wires
 * the submit button to shareCard. Each onResume fetches past share addresses on a background
 * thread and hands off to a main-thread Handler through the shared response field. The Handler
 * rebuilds the address rows, and tapping a row opens a confirmation dialog that also leads to
 * shareCard. shareCard POSTs in the background and, on a non-null answer, shows a success dialog
 * whose OK button closes the screen.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.calmera.activities.BaseActivity;
import com.calmera.api.signature.ApiSignature;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.ui.ActionBarHelper;

import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ShareCardActivity extends BaseActivity
{
	/**
	 * Static fields, so values from an earlier launch persist when a new launch brings no extras;
	 * a bundle without "program_id" gives 999.
	 */
	static Integer program_id;
	static String barcode = "";
	String share_card_url = "";
	EditText edt_email_list;
	/**
	 * shareCard sets this to null before every POST, so every share parameter travels in the URL
	 * query.
	 */
	List<NameValuePair> nameValuePairs = null;
	/**
	 * Written by the fetch thread and read by the Handler after its message; if the GET throws, it
	 * keeps whatever an earlier fetch left.
	 */
	String response;
	float scale;
	//Contact icon size in pixels, scaled from dips
	int dip_width, dip_height; 

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.share_card);

        ActionBarHelper.configureActionBar(this, getActionBar());
		setTitle("Share Card");

        // Get extra info passed by the caller
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			barcode = getIntent().getStringExtra("barcode_number");
			program_id = getIntent().getIntExtra("program_id", 999);
		}

        //Get the density of the screen
        scale = getResources().getDisplayMetrics().density;
        // Converts dips to pixels with rounding; at density 1.5, 22*1.5+0.5=33.5 gives 33 px wide
        // and 24*1.5+0.5=36.5 gives 36 px high.
        dip_width = (int) (22 * scale + 0.5f);
        dip_height = (int) (24 * scale + 0.5f);                		
    	
        //Share the card.
		Button btn_share_card_submit = (Button) findViewById(R.id.btn_share_card_submit);
		btn_share_card_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				edt_email_list = (EditText) findViewById(R.id.edt_email_list);
				
				// Only a fully empty field is rejected; any other text, commas and spaces
				// included, is sent unchanged as the email list.
				if ("".equals(edt_email_list.getText().toString()))
				{
					Toast.makeText(ShareCardActivity.this, "Please enter an email address", Toast.LENGTH_LONG).show();
				}
				else
				{
					shareCard(edt_email_list.getText().toString());
				}
			}
		});		
	}

	@Override
	public void onResume() {
		// Runs on every resume, so the address list refreshes each time the screen returns to the
		// front.
		super.onResume();

		 // Get a list of emails from the server.
         Thread t = new Thread() {
             @Override
             public void run() {

                 try {
     				String share_cache_url = ApiSignature.appendApiSignatureToUri(ShareCardActivity.this, AppConstants.server_root_443 + "/shares.json");
     				response = ApacheHttpClient.httpGET(share_cache_url);
                 } catch(Exception e) {
                 }
                 // The message is sent even when the GET failed, so the Handler always hides the
                 // spinner.
                 get_connections_callback.sendEmptyMessage(0);
             }
         };
         t.start();
	}	
	
	//RESPONSE HANDLER FOR EMAIL LIST
    private Handler get_connections_callback = new Handler() {
        @Override
        public void handleMessage(Message msg) {

        	// The Handler is created with the activity on the main thread, so this runs there and
        	// may touch views; a parse failure jumps to the catch after the spinner is already
        	// hidden.
        	try {
        		LinearLayout existing_ll = (LinearLayout) findViewById(R.id.existing_people_list);
        		
        		ProgressBar loading_shared_card_emails= (ProgressBar) findViewById(R.id.loading_shared_card_emails);
				loading_shared_card_emails.setVisibility(View.GONE);
        		
				JSONObject jo = new JSONObject(response);
				JSONArray email_array = jo.getJSONArray("emails");
				
				// Removes rows from the end so the remaining indices stay valid, keeping only the
				// spinner; without this, each resume would append a duplicate set of rows.
				for (int i = existing_ll.getChildCount() - 1; i >= 0; i--) {
					if (existing_ll.getChildAt(i) != loading_shared_card_emails) existing_ll.removeViewAt(i);
				}
				
				// This row is added only when the server returns no addresses.
				TextView email_row = new TextView(getBaseContext());
				email_row.setClickable(true);
				email_row.setPadding(15,10,0,10);
				email_row.setTextSize(16);
				email_row.setTextAppearance(getBaseContext(), R.style.shareProgramList);
				
				Integer emailCount = email_array.length();
				
				if (emailCount == 0)
				{
        			email_row.setText("No Connections Found");
			        existing_ll.addView(email_row);
				}
				else
				{
	        		for(int iii=0; iii < emailCount; iii++){
					
		        		ImageView iv_contact = new ImageView(getBaseContext());
					    ViewGroup.LayoutParams iv_contact_params = new ViewGroup.LayoutParams(dip_width, dip_height);
					    iv_contact.setLayoutParams(iv_contact_params);
					    
					    LinearLayout ll_contact_row = new LinearLayout(getBaseContext());

					    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						ll_contact_row.setLayoutParams(params);
						ll_contact_row.setBackgroundResource(R.drawable.simple_listrow);
						ll_contact_row.setClickable(true);
						ll_contact_row.setPadding(10,25,0,25);
	        			iv_contact.setBackgroundResource(R.drawable.contacts);
						
						TextView contact_email = new TextView(getBaseContext());
						contact_email.setClickable(false);
						contact_email.setTextAppearance(getBaseContext(), R.style.shareProgramList);
						contact_email.setTextSize(16);
						contact_email.setPadding(6,0,0,0);
						contact_email.setText(email_array.getString(iii));
						// Every row gives its email view the same id; the lookup in the click
						// handler searches only inside the tapped row, so it finds that row's own
						// address.
						contact_email.setId(R.id.share_lv_email);
						ll_contact_row.setOnClickListener(new View.OnClickListener() {
	        				public void onClick(View v) {
	        					
	        					//get target view.
	        					TextView t = (TextView) v.findViewById(R.id.share_lv_email);
	        					
	        					areYouSureEmail(t.getText().toString());
	        		        }
	        			});
						
						ll_contact_row.addView(iv_contact);
				        ll_contact_row.addView(contact_email);
				        existing_ll.addView(ll_contact_row);
	        		}
				}
		        
			} 
			catch (Exception e)
			{
				// A missing or malformed response leaves the list unchanged.
			}
        }
    };
    
    /**
     * Builds a confirmation dialog for one address: Ok calls shareCard with just that address and
     * dismisses, Cancel only dismisses.
     */
    public void areYouSureEmail(final String user_email)
    {
        final Dialog dlg = new Dialog(ShareCardActivity.this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	View dialogv = inflater.inflate(R.layout.progress_dialog, null, false);
    	
    	TextView em_msg = (TextView) dialogv.findViewById(R.id.are_you_sure_email);
    	em_msg.setText("\n" + "Please confirm you would like to share your card with:");

    	TextView em_msg2 = (TextView) dialogv.findViewById(R.id.share_lv_email);
    	em_msg2.setText(user_email);
    	
    	Button btn_ok = (Button) dialogv.findViewById(R.id.btn_ok);
    	btn_ok.setText("Ok");
    	btn_ok.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			shareCard(user_email);
    	    	dlg.dismiss();
    		}
    	});    	
    	
    	Button share_card_cancel = (Button) dialogv.findViewById(R.id.cancel_btn);
    	share_card_cancel.setText("Cancel");
    	share_card_cancel.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    	    	dlg.dismiss();
    		}
    	});
    	
    	// The no-title feature must be requested before the dialog's content view is set.
    	dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dlg.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
    	dlg.setContentView(dialogv);
    	dlg.show();    	
    }
    
    public void shareCard(final String email_list) 
    {
		nameValuePairs = null;
		share_card_url = ApiSignature.appendApiSignatureToUri(ShareCardActivity.this, AppConstants.server_root_443 + "/shares/create_multiple.json") + 
				"&card[barcode]=" + URLEncoder.encode(barcode) + 
				"&card[program_id]=" + Integer.toString((program_id)) + 
				"&emails=" + URLEncoder.encode(email_list);
		
		// The POST runs in the background; the success dialog waits for its answer, and a failed
		// POST leaves the screen open with a message.
		Thread t = new Thread() {
			public void run() { 
				// Runs off the main thread; the result is handed back with runOnUiThread, because
				// the dialog and toast need the UI thread.
				final String result = ApacheHttpClient.httpPOST(share_card_url, false, nameValuePairs);
				runOnUiThread(new Runnable() {
					public void run() {
						// Skips the dialog or toast if the screen is already closing by the time
						// the POST returns.
						if (isFinishing())
							return;
						if (result != null)
							FinishShare(email_list);
						else
							Toast.makeText(ShareCardActivity.this, "Your card could not be shared. Please try again.", Toast.LENGTH_LONG).show();
					}
				});
				}
		};
		t.start();
    }
    
    /**
     * Shows the success dialog with the email list exactly as typed or tapped; OK dismisses it and
     * then finishes this activity.
     */
    public void FinishShare(String email_list)
    {
        final Dialog dlg = new Dialog(ShareCardActivity.this);
        
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
    	View dialogv = inflater.inflate(R.layout.shared_card_successfully, null, false);
    	TextView msg = (TextView) dialogv.findViewById(R.id.sent_msg);
    	msg.setText("You have shared your card with " + email_list + ". A message has been sent to let them know.");
    	
    	Button btn_ok = (Button) dialogv.findViewById(R.id.btn_ok);
    	btn_ok.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    	    	dlg.dismiss();
    	    	
    	    	//Close this screen.
    	        finish();
    		}
    	});    	
    	
    	dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dlg.getWindow().setBackgroundDrawableResource(R.drawable.dialog_bg);
    	dlg.setContentView(dialogv);
    	dlg.show();    	
    }   
}
