/*
 * Shows one side of a card's picture, taking it from a shared in-memory bitmap, the device's
 * stored file, or the server, and otherwise prompts the user to take a photo. onResume chooses the
 * path. When online with no picture, downloadImages fetches the card's photo list on a background
 * thread, and a matching row starts downloadImageThread to fetch and save the file. Both threads
 * report through download_callback, which shows the picture or the take-picture prompt. The static
 * bitmaps are shared by all instances, while noImage, downloadingImage and side survive rotation
 * through the saved state. onCreateView must run before onResume because every view lookup goes
 * through v.
 */
package com.calmera.picture;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calmera.R;
import com.calmera.user.AccountCardServices;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.BitmapUtils;
import com.calmera.utilities.FileServices;
import com.calmera.utilities.HasCamera;
import com.calmera.utilities.NetworkServices;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardPictureFragmentBack extends Fragment {
	
	private ImageView pictureImage;

	/**
	 * Static, so every instance of this fragment shares one rounded picture, and it survives
	 * recreation on rotation; onResume only reloads it when it is null.
	 */
	private static Bitmap pictureBmp;
	/**
	 * A 90-degree copy of pictureBmp used in the natural orientation; setPictureBmp recycles it
	 * whenever the picture changes, so updatePictureView rebuilds it on demand.
	 */
	private static Bitmap pictureBmpRotated;
	
	private String barcodeNumber = "";
	private int card_program_id;
	private int cardId = 0;
	private View v;

	/**
	 * Written by both download threads and read by the handler; while it is true and there is no
	 * picture, the handler keeps the prompt hidden.
	 */
	private boolean downloadingImage = true;
	
	/**
	 * Once true, onResume skips the server lookup and the handler goes straight to the
	 * take-picture prompt.
	 */
	private boolean noImage = false;
	
	private boolean connected_to_internet = true;
	
	/**
	 * Restored from saved state; it selects the stored file, the server label, the capture extra
	 * and the context menu item id.
	 */
	private int side = SIDE_BACK;
	
	//For saving state during rotation
	public static final String SIDE = "side";
	
	public static final int SIDE_FRONT = 0;
	public static final String SIDE_FRONT_STR = "front";
	public static final int SIDE_BACK = 1;
	public static final String SIDE_BACK_STR = "back";

	/**
	 * Set picture bitmap and create rounded bitmap from new bmp
	 * @param newBitmap
	 * @param context
	 */
	public static void setPictureBmp(Bitmap newBitmap, Context context) {
		// The old bitmap is recycled before being replaced, so any view still showing it must be
		// cleared first, as contextEdit does. A null argument just clears both bitmaps. On
		// OutOfMemoryError only a toast is shown.
		try {
			if (pictureBmp != null && !pictureBmp.isRecycled()) {
				pictureBmp.recycle();
				pictureBmp = null;
			}
			if (newBitmap != null) {
				pictureBmp = BitmapUtils.createRoundedBitmap(newBitmap);
			} else {
				pictureBmp = null;
			}
			if (pictureBmpRotated != null && !pictureBmpRotated.isRecycled()) {
				pictureBmpRotated.recycle();
				pictureBmpRotated = null;
			}
		} catch(OutOfMemoryError e) {
			Toast.makeText(context, "Out Of Memory Error.  Please Try Again.", Toast.LENGTH_LONG).show();
		}
	}

	/** Called to create the fragment's view. */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 
			Bundle savedInstanceState) {
		
		// Without these, a recreated fragment would fall back to the back side and the default
		// flags and would repeat the lookup.
		if (savedInstanceState != null) {
			side = savedInstanceState.getInt(SIDE);
			noImage = savedInstanceState.getBoolean("noImage");
			downloadingImage = savedInstanceState.getBoolean("downloadingImage");
		}		
		
		//Setup Layout
        v = inflater.inflate(R.layout.card_picture_framgent, container, false);

        View imageView = v.findViewById(R.id.picture_image);
        registerForContextMenu(imageView);

		TextView tv_camera = (TextView) v.findViewById(R.id.tv_camera);
		tv_camera.setTypeface(AppConstants.getIconFont(getActivity()));
		tv_camera.setText("\uf112");
		
		// Card identity comes from the hosting activity's intent; without extras, barcodeNumber
		// stays empty and both ids stay 0.
		Bundle extras = getActivity().getIntent().getExtras(); 
		
		if(extras != null) {
		
			barcodeNumber = getActivity().getIntent().getStringExtra("barcodeNumber");
			card_program_id = getActivity().getIntent().getIntExtra("program_id", 0);
			cardId = getActivity().getIntent().getIntExtra("cardId", 0);

		}

	    return v;

	}
	 
	/**
	 * Rotate a bitmap by the given number of degrees
	 * @param src
	 * @param degree
	 * @return
	 */
    public static Bitmap rotate(Bitmap src, float degree) {

        Bitmap rotated = null;

        if (src != null) {

            Matrix matrix = new Matrix();
            matrix.postRotate(degree);
            // Passing true turns on filtering when resampling. A 90-degree turn swaps the
            // dimensions, so a 400x250 source yields a 250x400 bitmap; a null source returns null.
            rotated = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
                    matrix, true);

        }

        return rotated;

    }

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		
		pictureImage = (ImageView) v.findViewById(R.id.picture_image);

		// Reads the stored file only when no instance already holds a picture.
		if (pictureBmp == null) {
			
			setPictureBmp(AccountCardServices.getCardPictureBitmap(barcodeNumber, card_program_id, side, getActivity()), getActivity());

		}
		
		connected_to_internet = NetworkServices.connected_to_internet(getActivity());
		
		// If no image is known, the handler shows the prompt. With no bitmap and a connection, the
		// server lookup starts. Offline, the handler shows the prompt because
		// connected_to_internet is false. Otherwise the picture is shown at once.
		if (noImage && pictureBmp == null) {

			download_callback.sendEmptyMessage(0);
			
		} else if (pictureBmp == null) {

			if (connected_to_internet) {
					
				//Look for pictures on server
				downloadImages();
			
			} else {

				download_callback.sendEmptyMessage(0);
				
			}
			
		} else {

			//Update the display with appropriate images
			noImage = false;

			updatePictureView();

			this.updatePrompt(View.GONE);

			ProgressBar pb_front = (ProgressBar) v.findViewById(R.id.pb_picture);
			pb_front.setVisibility(View.GONE);

			v.invalidate();
			v.forceLayout();			

			TextView tv_toast = (TextView) v.findViewById(R.id.tv_toast);
			// Fades the toast text out over 1.5 seconds; fillAfter is not set, so the view returns
			// to its own visibility when the animation ends.
			Animation out = new AlphaAnimation(1.0f, 0.0f);
			out.setDuration(1500);
			tv_toast.startAnimation(out);

		}
		
		// Set on every resume, replacing the earlier listener.
		final LinearLayout ll_take_picture = (LinearLayout) v.findViewById(R.id.ll_take_picture);
		ll_take_picture.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v) {
		    	boolean hasCamera = true;
		    	
		    	// The camera check runs only on ECLAIR or later; older releases assume a camera
		    	// exists.
		    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			    	HasCamera cameraCheck = new HasCamera(); 
			    	hasCamera = cameraCheck.hasCamera(getActivity());
		    	}

		    	if (!hasCamera) {
		    		Toast.makeText(getActivity(), "No camera detected", Toast.LENGTH_LONG).show();
		    	} else if (NetworkServices.connected_to_internet(getActivity())) {
		    		// A tap starts capture only when there is no picture; replacing an existing
		    		// picture goes through the context menu's Edit.
		    		if (pictureBmp == null) {

						Intent nextActivity = new Intent(getActivity(), CaptureActivity2.class);
	
					    nextActivity.putExtra("barcodeNumber", barcodeNumber);
					    nextActivity.putExtra("program_id", card_program_id);
					    nextActivity.putExtra("side", side);
					    nextActivity.putExtra("cardId", cardId);
	
					    startActivity(nextActivity);
		    		}
		    	} else {
		    		Toast.makeText(getActivity(), R.string.network_issue, Toast.LENGTH_LONG).show();
		    	}
				
		    }
		});

	}

	/**
	 * Downloading image through API
	 */
	private void downloadImages() {
		
        // The lookup runs off the calling thread because httpGET waits for the response.
        Thread downloadThread = new Thread() { 
			public void run() {

				String side_str;
				if (side == SIDE_FRONT)
					side_str = SIDE_FRONT_STR;
				else
					side_str = SIDE_BACK_STR;
				
				// For example, cardId 42 gives server_root_443 + "/cards/42/photos.json".
				String card_photos_url = AppConstants.server_root_443 + "/cards/" + cardId + "/photos.json";

				String card_photos_response = ApacheHttpClient.httpGET(card_photos_url);
				
				boolean foundURL = false;
				try {

					// A failed parse, including a null or non-JSON response, lands in the outer
					// catch with foundURL false, so the handler shows the prompt.
					JSONArray card_photos_json = (new JSONObject(card_photos_response)).getJSONArray("photos");
					if (card_photos_json != null) {
						
						if (card_photos_json.length() > 0) {
						
							for (int i=0; i<card_photos_json.length(); i++) {
								
								// The per-row catch skips a row missing label or photo_url without
								// ending the loop.
								try {
								
									JSONObject row = card_photos_json.getJSONObject(i);
									String label = row.getString("label");
									
									// Only the first row with this side's label starts a download.
									if (label != null && label.equals(side_str) && pictureBmp == null && !foundURL) {
										
										String photo_url = row.getString("photo_url");
										
										// URLs of length 0 or 1 are ignored.
										if (photo_url != null && photo_url.length() > 1) {
											
											downloadingImage = true;
											// This thread's own message at 309 then arrives with
											// downloadingImage still true, so the handler leaves
											// the progress bar up until the second thread reports.
											downloadImageThread(photo_url);
											foundURL = true;
										
										}
									
									}
								
								} catch (Exception ejson) {
									
								}
								
							}
						
						}					
					}

				} catch (Exception e) {
					
				}
				
				if (!foundURL) downloadingImage = false;

				download_callback.sendEmptyMessage(0);

			}

        };

        downloadThread.start(); 
		
	}

	/**
	 * Download and saving external image
	 * @param photo_url
	 */
	private void downloadImageThread(final String photo_url) {
		
        Thread downloadThread = new Thread() { 
			public void run() {

				try {

					String filename = AccountCardServices.getCardPictureFilename(barcodeNumber, card_program_id, side);
					
					// Assigned directly rather than through setPictureBmp, so the downloaded
					// bitmap is not rounded.
					pictureBmp = FileServices.createFileOnDevice(photo_url, filename);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// Sent even when the download throws; with pictureBmp still null, downloadingImage
				// is cleared so the handler shows the take-picture prompt.
				if (pictureBmp == null) {
					downloadingImage = false;
				}
				download_callback.sendEmptyMessage(0);

			}

        };

        downloadThread.start();

	}
	
	/**
	 * Menu Prompts for taking a picture
	 * @param visibility
	 */
	private void updatePrompt(int visibility) {

		// The three prompt texts, the take-picture button and its icon are always shown or hidden
		// together: VISIBLE when there is no picture, GONE when one is displayed.
		TextView tv_textView1 = (TextView) this.v.findViewById(R.id.textView1);
		TextView tv_textView2 = (TextView) this.v.findViewById(R.id.textView2);
		TextView tv_textView3 = (TextView) this.v.findViewById(R.id.textView3);
		LinearLayout ll_take_picture = (LinearLayout) this.v.findViewById(R.id.ll_take_picture);
		TextView tv_camera = (TextView) this.v.findViewById(R.id.tv_camera);

		tv_textView1.setVisibility(visibility);
		tv_textView2.setVisibility(visibility);
		tv_textView3.setVisibility(visibility);
		ll_take_picture.setVisibility(visibility);
		tv_camera.setVisibility(visibility);

	}

	/**
	 * Update Picture View with Rotated or Normal Bitmap
	 */
	@SuppressWarnings("deprecation")
	private void updatePictureView() {

		try {

			Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			RelativeLayout ll_card_display_box = (RelativeLayout) this.v.findViewById(R.id.ll_card_display_box);

			pictureImage = (ImageView) this.v.findViewById(R.id.picture_image);
			// In ROTATION_0, the device's natural orientation, the picture is shown turned 90
			// degrees; in any other rotation it is shown as stored.
			if(display.getOrientation() == Surface.ROTATION_0) {

				// The rotated copy is built once and reused until setPictureBmp recycles it.
				if ( pictureBmpRotated == null || pictureBmpRotated.isRecycled()) {

					pictureBmpRotated = rotate(pictureBmp,90f);

				}
				pictureImage.setImageBitmap(pictureBmpRotated);

			} else {
				pictureImage.setImageBitmap(pictureBmp);
			}
			ll_card_display_box.setBackgroundResource(R.drawable.image_border);

			pictureImage.invalidate();
			ll_card_display_box.invalidate();

			RelativeLayout ll_card_info_box = (RelativeLayout) this.v.findViewById(R.id.ll_card_info_box);
			ll_card_info_box.invalidate();

		} catch (Exception e) {
		
		}
		
	}
	
	//Build the picture options menu
	@Override
	public void onCreateContextMenu(ContextMenu contextMenu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		// On HONEYCOMB and later, this switches the theme of the long-pressed view's context to
		// Holo Light.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
		  v.getContext().setTheme(android.R.style.Theme_Holo_Light);
		}
		
		contextMenu.setHeaderTitle("Picture Options");  
	    // Both items use side as their id, so onContextItemSelected tells them apart only by
	    // title.
	    contextMenu.add(0, side, 0, "Edit");     
	    contextMenu.add(0, side, 1, "Delete");  

	}

	//Context Option Selected
	public boolean onContextItemSelected(MenuItem item) {  
		
		// The titles are compared with ==, which checks reference identity with the literals
		// passed to contextMenu.add.
		if(item.getTitle()=="Edit") {

			contextEdit();
		
		} else if (item.getTitle()=="Delete") {

		    contextDelete();

		} else {

			return false;

		}
		return true;  
		
	}

	//Edit Selected
	public void contextEdit() {
		
		boolean hasCamera = true;
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
	    	HasCamera cameraCheck = new HasCamera(); 
	    	hasCamera = cameraCheck.hasCamera(getActivity());
    	}

    	if (!hasCamera) {
    		Toast.makeText(getActivity(), "No camera detected", Toast.LENGTH_LONG).show();
    	} else if (NetworkServices.connected_to_internet(getActivity())) {
		
			// The image view is cleared before setPictureBmp recycles the bitmap it was drawing.
			pictureImage.setImageBitmap(null);
			setPictureBmp(null, getActivity());
			
			Intent nextActivity = new Intent(getActivity(), CaptureActivity2.class);
	
		    nextActivity.putExtra("barcodeNumber", barcodeNumber);
		    nextActivity.putExtra("program_id", card_program_id);
		    nextActivity.putExtra("side", side);
		    nextActivity.putExtra("cardId", cardId);
		   
			startActivity(nextActivity);
		
    	} else {
    		Toast.makeText(getActivity(), R.string.network_issue, Toast.LENGTH_LONG).show();
    	}

	}

	//Delete Selected 
	@SuppressLint("NewApi")
	public void contextDelete() {

		AlertDialog.Builder builder;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        } else {
        	builder = new AlertDialog.Builder(getActivity());
        }
		
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {

				// The stored file is deleted first, then the display is reset, then the server
				// copy is removed.
				AccountCardServices.deleteCardPictureBitmap(barcodeNumber, card_program_id, side, true);
				
				RelativeLayout ll_card_display_box = (RelativeLayout) v.findViewById(R.id.ll_card_display_box);
						
				pictureImage = (ImageView) v.findViewById(R.id.picture_image);
						
				setPictureBmp(null, getActivity());
				
				pictureImage.setImageBitmap(null);
			
				ll_card_display_box.setBackgroundResource(R.drawable.topbox_background);
				
				// With noImage true, the next onResume shows the prompt without asking the server.
				noImage = true;
				updatePrompt(View.VISIBLE);
				
				
				try {
					
					String side_str;
					if (side == SIDE_FRONT) {
						side_str = "front";
					} else {
						side_str = "back";
					}
					
					// For example, cardId 42 on the back side gives server_root_443 +
					// "/cards/42/photos/remove?label=back".
					String url = AppConstants.server_root_443 + "/cards/" + cardId + "/photos/remove?label=" + side_str;
					
					ApacheHttpClient.httpPOST(url, true, null);
					
				} catch(Exception e) {
					// A failed server removal is only printed; the local file and the display are
					// already cleared.
					e.printStackTrace();
				}
				

			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				
			}
		});
		builder.setMessage("Are you sure you want to delete this card image?");
		builder.show();

	}

	//Saving State during Rotation
	@Override
	public void onSaveInstanceState(Bundle b) {
		// These keys match those read in onCreateView.
		b.putInt(SIDE, side);
		b.putBoolean("noImage", noImage);
		b.putBoolean("downloadingImage", downloadingImage);
		
		super.onSaveInstanceState(b);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * For updating UI from handlers
	 */
	Handler download_callback = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			// One lookup can deliver up to two messages, one from each thread, so this method must
			// give the right display whichever message arrives.
			if (pictureBmp != null) {

				updatePictureView();
				ProgressBar pb_front = (ProgressBar) v.findViewById(R.id.pb_picture);
				pb_front.setVisibility(View.GONE);

			}

			RelativeLayout ll_card_info_box = (RelativeLayout) v.findViewById(R.id.ll_card_info_box);
			ll_card_info_box.invalidate();

			// Suppose the lookup found a URL: its message arrives with no picture and
			// downloadingImage true, so nothing changes. If the download then fails,
			// downloadingImage is false and the second message shows the prompt.
			if (pictureBmp == null && (!downloadingImage || noImage || !connected_to_internet)) {
				//Show the prompt for taking a picture
				noImage = true;
				updatePrompt(View.VISIBLE);
				ProgressBar pb_front = (ProgressBar) v.findViewById(R.id.pb_picture);
				pb_front.setVisibility(View.GONE);

			}

		}
	};
	
}
