/*
 * Shows program locations and the user's own position on a Google Maps MapView, with a dialog to
 * filter locations by category. Location rows arrive as pipe-separated strings in the geo_al
 * extra, and category|programId pairs arrive in geo_al_cat. generateOverlays parses each row into
 * a marker overlay, and it always finishes by adding a user marker built from user_lat and
 * user_lon and centring the map on it. onCreate builds the map first and the category list second.
 * The filter dialog stores the tapped category in selected, and on Ok it clears every overlay and
 * rebuilds only the matching markers plus the user marker.
 */
package com.calmera.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;

import com.ralnebex.kring.google.zxing.client.android.R;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class MapViewActivity extends MapActivity {
	public MapView mapView;
	public List<String> listItems;
	/**
	 * This is the array form of listItems that is handed to the single-choice dialog; the indexes
	 * line up, so whichButton maps straight back into listItems.
	 */
	public CharSequence[] charSequenceItems;
	/**
	 * Holds the category picked in the dialog. It is null until an item is tapped and keeps the
	 * last choice across dialog openings.
	 */
	public String selected;
	/**
	 * Rows split on | into programId, title, lat, lon, snippet, logo file path, location id,
	 * street and phone, so each row needs at least nine fields.
	 */
	public ArrayList<String> geo_al;
	/**
	 * Entries are category|programId strings; the filter matches them by exact string equality.
	 */
	public ArrayList<String> geo_al_cat;
	public ArrayList<String> geo_al_filtered;
	public GeoPoint user_geo_point;
	/**
	 * generateOverlays sets this false when the display is under 800 pixels tall, and nothing sets
	 * it back to true.
	 */
	public Boolean lg = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.map_view_layout);
	    
	    Bundle extras = getIntent().getExtras();
	    // The extras are required, because generateOverlays reads geo_al, user_lat and user_lon
	    // without a null check.
	    if(extras !=null)
	    	{
	    		user_lat = getIntent().getStringExtra("user_lat");
	    		user_lon = getIntent().getStringExtra("user_lon");
	    		user_city = getIntent().getStringExtra("user_city");
	    		user_state = getIntent().getStringExtra("user_state");

	    		geo_al = extras.getStringArrayList("geo_al");
	    		geo_al_cat = extras.getStringArrayList("geo_al_cat");
	    	}
	    // The first pass is unfiltered; it also assigns mapView and user_geo_point, which the
	    // click handlers below use.
	    generateOverlays(false,null);
	
	    ImageView btn_map_filter=(ImageView) findViewById(R.id.btn_map_filter);
	    if(geo_al_cat!=null)
	    {
          // category names for the filter dialog, "Featured" always first
          listItems=new ArrayList<String>();
          Iterator<String> itr_cat = geo_al_cat.iterator() ;
          while(itr_cat.hasNext())
          {
                String categoryEntry = itr_cat.next(); 
                      // Only the text before the first | is the category name. Duplicates and any
                      // casing of Featured are skipped, and Featured is inserted at index 0 after
                      // sorting, even when no row has it. For example, Food|1, Auto|2, Food|3
                      // gives Featured, Auto, Food.
                      String array[] = categoryEntry.split("\\|");
                      
                      if (!listItems.contains(array[0]))
                      {
                    	  if (!array[0].equalsIgnoreCase("Featured"))
                    	  { 
                    		  listItems.add(array[0].toString()); 
                    	  }
                      }
           }
          Collections.sort(listItems);
          listItems.add(0,"Featured"); 
          charSequenceItems=listItems.toArray(new CharSequence[listItems.size()]);
          }
	    else 
	    {
	    	// Without category data the filter button is hidden, so listItems and
	    	// charSequenceItems are never read.
	    	btn_map_filter.setVisibility(View.GONE);
	    }
	    
	    ImageView btn_enroll_reset=(ImageView) findViewById(R.id.btn_enroll_reset);
	    btn_enroll_reset.setOnClickListener(new OnClickListener() 
	    {
         @Override
         public void onClick(View v)
         	{
        	 	
        	 	// Returns the map to the user's marker at zoom 14, the same view that
        	 	// generateOverlays sets up.
        	 	MapController mapController = mapView.getController();
        		mapController.setZoom(14);
        		mapController.animateTo(user_geo_point);
        		mapController.setCenter(user_geo_point);
        	 }
	    }); 

	   btn_map_filter.setOnClickListener(new OnClickListener() 
	    {
        @Override
        public void onClick(View v)
        {
        	
        	AlertDialog  ad= new AlertDialog.Builder(MapViewActivity.this)
     	       .setTitle("Filter")
     	      .setSingleChoiceItems(charSequenceItems, -1, new DialogInterface.OnClickListener() {
     	         @Override
     	         public void onClick(DialogInterface dialog, int whichButton) {
     	        	
     	        	// Tapping an item only records the choice; the map changes when Ok is pressed.
     	        	selected = listItems.get(whichButton).toString();
     	        //selected gives the selected item
     	         }
     	       }).setPositiveButton("Ok", new DialogInterface.OnClickListener() {
     	        @Override
     	        public void onClick(DialogInterface dialog, int whichButton) {
     	        	
     	        	// Pressing Ok before any item has ever been tapped leaves the map unchanged.
     	        	if (selected == null) return;
     	        	// Clearing also removes the user marker; generateOverlays adds it back at its
     	        	// end.
     	        	mapView.getOverlays().clear();
     	        	
     	        	
	     	        MapController mapController = mapView.getController();
	     	       	mapController.setCenter(user_geo_point);
	     	    	generateOverlays(true,selected);
	     			
     	        }
     	       }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
     	        @Override
     	        public void onClick(DialogInterface dialog, int whichButton) {
     	  
     	   		  
     	         }
     	       }).create();
     	        ad.show();
        }
	    });  
   }  
	
   /**
    * Adds one marker overlay per geo_al row, or, when filtering, only the rows whose
    * filter_text|programId string is in geo_al_cat; it then adds the user marker. Each call
    * appends to the map's overlay list, so callers must clear that list first to avoid duplicate
    * markers.
    */
   public void  generateOverlays(boolean filter, String filter_text)
   {
	   mapView = (MapView) findViewById(R.id.mapview );
	   mapView.setBuiltInZoomControls(true);  //For zoom controls
	 
	   List<Overlay> mapOverlays = mapView.getOverlays();  
	   
	   DisplayMetrics dm = new DisplayMetrics();
	    getWindowManager().getDefaultDisplay().getMetrics(dm);
	   	// On displays under 800 pixels tall, markers use 50x50 scaled bitmaps instead of the
	   	// layered pin.
	   	if((float)dm.heightPixels<800){lg = false;}
	   Iterator<String> itr = geo_al.iterator() ;
	   while(itr.hasNext())
	    {
	         String element = itr.next();
	         String array[] = element.split("\\|");
		     String lat = array[2];
		     String lon = array[3];
		     
		     String programId = array[0];
		     String loc_id = array[6];

		     String street = array[7];
		     String phone = array[8];
		     
		         if(filter)
		          {
		        	  	// For example, filter_text Food with program 12 looks up Food|12, which
		        	  	// must match a geo_al_cat entry exactly.
		        	  	String searchStr = filter_text+ "|" +programId;
		        	 
		        	  	if(geo_al_cat.contains(searchStr))
		        	  		{
				        	  		// GeoPoint takes microdegrees, so a latitude of 40.75 becomes
				        	  		// 40750000.
				        	  		GeoPoint point = new GeoPoint((int)(Double.parseDouble(lat) * 1E6), (int)(Double.parseDouble(lon) * 1E6));
					        	    OverlayItem overlayitem = new OverlayItem(point, array[1], array[4]);
					        	    
					        	    MapViewOverlay itemizedoverlay ;
					        	    
					        	    Drawable item_logo = new BitmapDrawable(array[5]);
					        	    Drawable d;
					        	    if(lg){
					        	    // The logo is drawn at half its intrinsic size on top of the
					        	    // maplogob pin, inset 1 pixel on three sides and 14 pixels at
					        	    // the bottom.
					        	    item_logo.setBounds(0, 0, (int)(item_logo.getIntrinsicWidth()*.5), (int)(item_logo.getIntrinsicHeight()*.5));
					        	  
					        	    Drawable maplogob = getResources().getDrawable(R.drawable.maplogob);
					        	   
					          		Drawable[] layers = new Drawable[2];
					          		layers[0] = maplogob;
					          		layers[1] = item_logo;
					          		
					          		LayerDrawable layerDrawable = new LayerDrawable(layers);
					          		layerDrawable.setLayerInset(1, 1, 1, 1, 14);
					          		
									itemizedoverlay = new MapViewOverlay(layerDrawable,this,programId,loc_id,user_city,user_state,phone,street);
									} else {
												// decodeFile returns null for a path it cannot read,
												// and that null then reaches createScaledBitmap.
												Bitmap bmd_logo = BitmapFactory.decodeFile(array[5]);
												Bitmap scaled = Bitmap.createScaledBitmap(bmd_logo, 50, 50, true);
												d = new BitmapDrawable(scaled);
												itemizedoverlay = new MapViewOverlay(d,this,programId,loc_id,user_city,user_state,phone,street);}
				          		
						       itemizedoverlay.addOverlay(overlayitem);
						       mapOverlays.add(itemizedoverlay);
		        	  		}
		          }
		         else
		        	 
		         {  
					        	// The same marker construction as the filtered branch, applied to
					        	// every row.
					        	GeoPoint point = new GeoPoint((int)(Double.parseDouble(lat) * 1E6), (int)(Double.parseDouble(lon) * 1E6));
							    OverlayItem overlayitem = new OverlayItem(point, array[1], array[4]);
					        	
					        	MapViewOverlay itemizedoverlay;
					        	
					        	 Drawable item_logo = new BitmapDrawable(array[5]);
					        	 Drawable d;
					        	 if(lg){
								        	item_logo.setBounds(0, 0, (int)(item_logo.getIntrinsicWidth()*.5), (int)(item_logo.getIntrinsicHeight()*.5));
								        	
								        	Drawable maplogob = getResources().getDrawable(R.drawable.maplogob);
								        
								          	Drawable[] layers = new Drawable[2];
								          	layers[0] = maplogob;
								          	layers[1] = item_logo;
								          	
								          	LayerDrawable layerDrawable = new LayerDrawable(layers);
								          	layerDrawable.setLayerInset(1, 1, 1, 1, 14);
								           
										itemizedoverlay = new MapViewOverlay(layerDrawable,this,programId,loc_id,user_city,user_state,phone,street);
						        } else {
												Bitmap bmd_logo = BitmapFactory.decodeFile(array[5]);
												Bitmap scaled = Bitmap.createScaledBitmap(bmd_logo, 50, 50, true);
												d = new BitmapDrawable(scaled);
												itemizedoverlay = new MapViewOverlay(d,this,programId,loc_id,user_city,user_state,phone,street);
											   }
					        
							    itemizedoverlay.addOverlay(overlayitem);
							    mapOverlays.add(itemizedoverlay);
		         }
	     }
	        	
	   Drawable drawable = this.getResources().getDrawable(R.drawable.maphereb);
		
		 // The user marker uses -1 as its program and location ids and empty phone and street
		 // values.
		 MapViewOverlay itemizedoverlay_you = new MapViewOverlay(drawable,this,"-1","-1",user_city,user_state,"","");
		 
		 
		 // user_lat and user_lon must be numeric strings. This overlay is added after all location
		 // markers, so it is drawn above them.
		 user_geo_point = new GeoPoint((int)(Double.parseDouble(user_lat) * 1E6), (int)(Double.parseDouble(user_lon) * 1E6));
		  
		 OverlayItem overlayitem = new OverlayItem(user_geo_point, "Here", "You are Here");
		
		 itemizedoverlay_you.addOverlay(overlayitem);
		
		MapController mapController = mapView.getController();
		mapController.setZoom(14);
		mapController.animateTo(user_geo_point);
		
		mapController.setCenter(user_geo_point);
		
		mapOverlays.add(itemizedoverlay_you);
		
		
	
   }

/**
 * MapActivity requires this method; returning false reports that no route is displayed.
 */
@Override
protected boolean isRouteDisplayed()
   {
     return false;
   }

   /**
    * These hold the raw location strings from the intent extras; user_city and user_state are also
    * passed to every marker overlay.
    */
   private String user_lat;
   private String user_lon;
   private String user_city;
   private String user_state;
 
}
