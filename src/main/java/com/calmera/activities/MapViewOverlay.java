/*
 * Shows a set of map markers and reacts to taps on them. Items are added through addOverlay, which
 * appends to mOverlays and calls populate so ItemizedOverlay reads them back through size and
 * createItem. A tap goes to onTap: if the overlay was built with program id "-1" it shows a "You
 * are Here" toast, otherwise programOverlay opens a dialog with the item's title, the street
 * address, and buttons for map directions, dialing the phone and cancelling. The program id,
 * address and phone are set once per overlay, so every marker in one overlay takes the same branch
 * and shows the same address and number.
 */
package com.calmera.activities;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;
import com.calmera.R;
import com.calmera.user.UserInfo;

import java.util.ArrayList;

/**
 * Map view Overlay class - provides tap for Pop Up Dialog when user taps on store location marker
 *
 */
public class MapViewOverlay extends ItemizedOverlay<OverlayItem> {
	
	/**
	 * Backing list for the markers; the indexes passed to createItem and onTap are positions in
	 * this list.
	 */
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	/**
	 * Used to build toasts and dialogs, inflate layouts and start the map and dialer activities.
	 */
	private Context mContext;
	private String program_id;
	private String location_id;
	private String user_city;
	private String user_state;
	private String phone_number;
	private String streetAddress;
	
	public MapViewOverlay(Drawable defaultMarker, Context context, String program, String location, String city, String state, String phone, String street) {
	  // boundCenterBottom anchors each marker image by its bottom centre, so the tip of the pin
	  // sits on the geographic point.
	  super(boundCenterBottom(defaultMarker));
	  mContext = context;
	  this.program_id = program;
	  this.location_id = location;
	  this.user_city = city;
	  this.user_state = state;
	  this.phone_number = phone;
	  this.streetAddress = street;
	}
	
	//used to add overlays to map items
	public void addOverlay(OverlayItem overlay) {
	    mOverlays.add(overlay);
	    // populate makes ItemizedOverlay call size and createItem again; without it a newly added
	    // marker would not be drawn or tappable.
	    populate();
	}

	@Override
	protected OverlayItem createItem(int i) {
	  return mOverlays.get(i);
	}

	@Override
	public int size() {
	  return mOverlays.size();
	}
	
	
	/**
	 * Holds "latitude,longitude" of the item last shown by programOverlay; the directions button
	 * reads it when clicked to build the geo query.
	 */
	String parseable;
	@Override
	protected boolean onTap(int index) {
		
		final OverlayItem item = mOverlays.get(index);
		
		// equalsIgnoreCase on a null program id throws, so the constructor must be given a
		// non-null program.
		if(program_id.equalsIgnoreCase("-1")) {
			//the marker is the user's current location - Display User Location Selected Toast
			Toast.makeText(mContext, "You are Here", Toast.LENGTH_SHORT).show();
		} else {
			//store location marker - show the store dialog
			programOverlay(item);
		} 
		
		// Returning true marks the tap as handled.
		return true;
	}
	
	public void programOverlay(final OverlayItem localItem) {	
		final Dialog dlg = new Dialog(mContext);
		
		//inflate view from XML layout
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View content_view = inflater.inflate(R.layout.dialog_map_reachability, null, false);
		
		TextView msg = (TextView) content_view.findViewById(R.id.srv_dialog_title);
		
		msg.setText(localItem.getTitle());
		
		// The point stores microdegrees as integers; dividing by 1E6 gives degrees, e.g. 12345678
		// becomes 12.345678.
		double lat = localItem.getPoint().getLatitudeE6() / 1E6;
		double lng = localItem.getPoint().getLongitudeE6() / 1E6;
		
		parseable = Double.toString(lat) + "," + Double.toString(lng);
		
		
		TextView msg2 = (TextView) content_view.findViewById(R.id.store_address);
		msg2.setText(streetAddress);
		
		Button btn_ok = (Button) content_view.findViewById(R.id.map_dialog_directions_button);
		Button btn_cancel = (Button) content_view.findViewById(R.id.cancel);
		Button btn_dialer = (Button) content_view.findViewById(R.id.map_dialog_dialer_button);
		
		btn_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
				// Builds a query such as "geo:0,0?q=12.345678,-98.765432 (Title)"; the 0,0 centre
				// is paired with a q search, so the map app looks up the given coordinates and
				// labels them with the item title.
				final Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + parseable + " (" + localItem.getTitle() + ")" ));
				mContext.startActivity(intent);
				
			}
		});
		
		btn_dialer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any exception in this block, including a null phone number or no app able to
				// handle the dial intent, is caught and shown as the phone dialer problem toast.
				try {
					dlg.dismiss();
					final Intent myintent = new Intent(Intent.ACTION_DIAL); 
					// Removes every non-digit, so "(01) 234-5678" becomes "012345678"; a leading
					// plus sign is dropped too.
					final String num = phone_number.replaceAll("[^\\d]", "");
					myintent.setData(Uri.parse("tel:" + num)); 
					myintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				    mContext.startActivity(myintent); 
					
				} catch (Exception e){
					
					Toast.makeText(mContext, R.string.phone_dialer_problem, Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.dismiss();
			}
		});
	
		
		// The title feature must be requested before setContentView or Android throws; the
		// inflated layout supplies its own title view.
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.getWindow().setBackgroundDrawableResource(R.drawable.bg_frame);
		dlg.setContentView(content_view);
		dlg.show();
		
	}
	
	
	/* Asks the user to register or log in for the given program and location */
		private void promptRegister(final String program_id, final String location_id) {
			final Dialog dlg = new Dialog(mContext);
			
			//inflate view from XML layout
			LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View content_view = inflater.inflate(R.layout.dialog_srv_ok, null, false); 
			
			TextView msg = (TextView) content_view.findViewById(R.id.srv_dialog_title);
			msg.setText(R.string.prompt_store_register);
			
			Button btn_ok = (Button) content_view.findViewById(R.id.ok);
			btn_ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
					//go to register or login form with program information
					UserInfo.registerOrLogin(mContext, null, program_id, null, location_id);
				}
			});
		
			
			dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dlg.getWindow().setBackgroundDrawableResource(R.drawable.bg_frame);
			dlg.setContentView(content_view);
			dlg.show();
			
		}

	

}
