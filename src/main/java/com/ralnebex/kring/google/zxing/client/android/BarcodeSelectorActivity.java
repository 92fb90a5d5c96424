/*
 * Shows one card number drawn in up to ten barcode formats and lets the user pick the one that
 * matches the physical card. onCreate reads the card details from the launching intent and
 * prepares shortened numbers for EAN-13, UPC-A and UPC-E. createBarcodes then draws each format
 * through createBarcode and hides every format the generator rejects. Tapping an image records its
 * format and opens dialog 1. Confirming either saves the card through saveInformation or, when the
 * number already exists for the program, opens dialog 3 to view that card. After a save the user
 * goes to picture capture if the device has a camera, and otherwise to the add-another screen.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.calmera.activities.AddAnother;
import com.calmera.activities.BaseActivity;
import com.calmera.db.CCRecord;
import com.calmera.db.CCRecordMgmt;
import com.calmera.picture.CaptureActivity2;
import com.calmera.user.AccountCardServices;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.BarcodeGenerator;
import com.calmera.utilities.HasCamera;
import com.calmera.utilities.ScriptValidator;

public class BarcodeSelectorActivity extends BaseActivity  {	
	/**
	 * Starts as the full number from the intent, and each image tap overwrites it with the number
	 * for that format. The dialog and picture listeners read it when clicked, so they always see
	 * the last tapped format's number.
	 */
	private String barcodeNumber = "";
	private String barcodeNumberEAN13 = "";
	private String barcodeNumberUPCE = "";
	private String barcodeNumberUPCA = "";
	private String programName = "";
	private String programNameLabel = "";
	private String str_program_id = "";
	/**
	 * Same default as the getIntExtra call in onCreate, so a missing extra and an absent bundle
	 * give the same category.
	 */
	private int    category  = 2000;
	private String pin 	 = "";
	private String balance = "";
	private String logoURL = "";
	/**
	 * Set when an image is tapped and cleared when dialog 1 is cancelled. saveInformation stores
	 * it as the card's barcode type.
	 */
	private String barcodeType = "";
	String logo = "";
	private CCRecordMgmt recordMgmt = new CCRecordMgmt();
	private BarcodeGenerator barcodeGenerator;

	ImageView ean13_iv;
	ImageView upcA_iv;
	ImageView upcE_iv; 
	ImageView codabar_iv; 
	ImageView codabar2_iv;
	ImageView aztec_iv;
	ImageView code128; 
	ImageView code39; 
	ImageView itf; 
	ImageView pdf417_iv;
	ImageView qrcode_iv;
	
	TextView tv_logo_question;
	
	LinearLayout ll_progress;
	LinearLayout ll_barcodes;
	
	
	/**
	 * The number with every asterisk replaced by _ast_, used only to build the card's image file
	 * name in saveInformation.
	 */
	private String tmpBarcodeNumber;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();		
		setContentView(R.layout.optional_barcodetypes);
		 
		// Without extras no views are looked up and nothing is drawn, so the inflated layout shows
		// as it is.
		if (extras != null) {
			
			barcodeNumber = getIntent().getStringExtra("barcodeNumber");
			programName  = getIntent().getStringExtra("programName");
			programNameLabel  = getIntent().getStringExtra("programNameLabel");
			str_program_id = getIntent().getStringExtra("str_program_id");
			category = getIntent().getIntExtra("category", 2000);
			pin = getIntent().getStringExtra("pin");
			balance = getIntent().getStringExtra("balance");
			logoURL = getIntent().getStringExtra("logoURL");
						
			//acquire shortened barcode numbers for EAN13, UPC-A and UPC-E
			//TODO: Improve check for other barcode formats
			
			if(!programName.equals(getString(R.string.other)))
			{
				// Drops the last digit when the length fits the format. For example, 4006381333931
				// (13 digits) is stored for EAN-13 as 400638133393. Any other length keeps the
				// full number.
				if (barcodeNumber.length() == 13) 
						barcodeNumberEAN13 = barcodeNumber.substring(0, 12);
				else barcodeNumberEAN13 = barcodeNumber;
				
				if (barcodeNumber.length() == 12)
						barcodeNumberUPCA = barcodeNumber.substring(0, 11);
				else barcodeNumberUPCA = barcodeNumber;

				if (barcodeNumber.length() == 8)
						barcodeNumberUPCE = barcodeNumber.substring(0, 7);
				else barcodeNumberUPCE = barcodeNumber;
			}
			else barcodeNumberEAN13 = barcodeNumberUPCA = barcodeNumberUPCE = barcodeNumber;
						

			tv_logo_question = (TextView) findViewById(R.id.tv_logo_question);

			
			ll_progress = (LinearLayout) findViewById(R.id.ll_progress);
			ll_barcodes = (LinearLayout) findViewById(R.id.ll_barcodes);
			code128 = (ImageView) findViewById(R.id.code128);
			code39 = (ImageView) findViewById(R.id.code39);
			itf = (ImageView) findViewById(R.id.itf);
			ean13_iv = (ImageView) findViewById(R.id.ean13_iv);
			upcA_iv = (ImageView) findViewById(R.id.upca_iv);
			upcE_iv = (ImageView) findViewById(R.id.upce_iv);
			codabar_iv = (ImageView) findViewById(R.id.codabar_iv);
			pdf417_iv = (ImageView) findViewById(R.id.pdf417_iv);
			qrcode_iv = (ImageView) findViewById(R.id.qrcode_iv);
			aztec_iv = (ImageView) findViewById(R.id.aztec_iv);
						
			tmpBarcodeNumber = barcodeNumber.replace("*", "_ast_");
			
			
			// The generator and the view lookups above must both be ready before createBarcodes
			// runs, because it uses them all.
			barcodeGenerator = new BarcodeGenerator(this);
			createBarcodes();
			
		}
	}
	
	
	/**
	 * Renders content in one format into imageView and wires the tap handler. Any WriterException,
	 * IllegalArgumentException or ArrayIndexOutOfBoundsException leaves result null, which hides
	 * the view, so formats that cannot encode the number drop out of the list. A result with no
	 * image skips the wiring, but the view stays in its current state.
	 */
	private void createBarcode(final String content, final BarcodeFormat format, int width, int height, ImageView imageView) {
		BarcodeGenerator.Result result = null;
		try {
			result = barcodeGenerator.barcode(content, format, 0, width, height);
			if (result.barcodeImage != null) {
				imageView.setImageBitmap(result.barcodeImage);
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						barcodeType = BarcodeGenerator.keyRingFormatForZxFormat(format);
						// The dialog is shown before barcodeNumber is switched below. This order
						// works because the dialog's buttons can only fire after this handler
						// returns.
						showDialog(1);
						//use the shortened bar code for EAN13, UPC-A and UPC-E
						switch (format) {
							case UPC_E: barcodeNumber = barcodeNumberUPCE; break;
							case UPC_A: barcodeNumber = barcodeNumberUPCA; break;
							case EAN_13: barcodeNumber = barcodeNumberEAN13; break;
							// Re-reads the intent extra, so tapping a non-UPC/EAN format after a
							// shortened one restores the full number.
							default: barcodeNumber = getIntent().getStringExtra("barcodeNumber"); break;
						}
					}
				});
				if (result.textView != null) {
					// Inserts the generator's caption directly below its image, at the image's
					// index plus one.
					ll_barcodes.addView(result.textView, ll_barcodes.indexOfChild(imageView) + 1);
				}
			}
		} 
		catch (WriterException	e) {	} 
		catch (IllegalArgumentException e) {	}	
		catch (ArrayIndexOutOfBoundsException e) {	}
		
		if (result == null) {
			imageView.setVisibility(View.GONE);
		}
	}
	
	
	private void createBarcodes(){
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		
		ll_progress.setVisibility(View.GONE);
		
		// Width is the full screen width in pixels. Linear formats are 75 dp tall and 2D formats
		// are 125 dp tall. For example, at density 2.0 the heights are 150 px and 250 px.
		createBarcode(barcodeNumber, BarcodeFormat.EAN_13, dm.widthPixels, (int) (Math.ceil(75 * dm.density)), ean13_iv);
		createBarcode(barcodeNumber, BarcodeFormat.CODE_128, dm.widthPixels, (int) (Math.ceil(75 * dm.density)), code128);
		createBarcode(barcodeNumber, BarcodeFormat.CODABAR, dm.widthPixels, (int) (Math.ceil(75 * dm.density)), codabar_iv);
		createBarcode(barcodeNumber, BarcodeFormat.CODE_39, dm.widthPixels, (int) (Math.ceil(75 * dm.density)), code39);
		createBarcode(barcodeNumber, BarcodeFormat.ITF, dm.widthPixels, (int) (Math.ceil(75 * dm.density)), itf);
		createBarcode(barcodeNumber, BarcodeFormat.PDF_417, dm.widthPixels, (int)(Math.ceil(125 * dm.density)), pdf417_iv);		
		createBarcode(barcodeNumber, BarcodeFormat.QR_CODE, dm.widthPixels, (int) (Math.ceil(125 * dm.density)), qrcode_iv);
		createBarcode(barcodeNumber, BarcodeFormat.UPC_A, dm.widthPixels, (int) (Math.ceil(75 * dm.density)), upcA_iv);
		createBarcode(barcodeNumber, BarcodeFormat.UPC_E, dm.widthPixels, (int) (Math.ceil(75 * dm.density)), upcE_iv);		
		createBarcode(barcodeNumber, BarcodeFormat.AZTEC, dm.widthPixels, (int)(Math.ceil(125 * dm.density)), aztec_iv);
		
		// The logo question is shown only for these two program ids.
		if(str_program_id.equals("534") || str_program_id.equals("0")){
			tv_logo_question.setVisibility(View.VISIBLE);
		}else {
			tv_logo_question.setVisibility(View.GONE);
		}
		
		// Reads the visibility that createBarcode left on each view, so it must run after all the
		// createBarcode calls above.
		if (code128.getVisibility() != View.VISIBLE		//all barcodes not valid for this card. 
				&& code39.getVisibility() != View.VISIBLE
				&& upcA_iv.getVisibility() != View.VISIBLE
				&& upcE_iv.getVisibility() != View.VISIBLE
				&& ean13_iv.getVisibility() != View.VISIBLE
				&& itf.getVisibility() != View.VISIBLE
				&& codabar_iv.getVisibility() != View.VISIBLE
				&& pdf417_iv.getVisibility() != View.VISIBLE
				&& qrcode_iv.getVisibility() != View.VISIBLE
				&& aztec_iv.getVisibility() != View.VISIBLE
				&& (codabar2_iv == null || codabar2_iv.getVisibility() != View.VISIBLE)){
			
			ScriptValidator sv = new ScriptValidator();
			sv.noBarcodeImageAvaliable(this);
			
		}else Toast.makeText(this, R.string.requested_barcode_type, Toast.LENGTH_LONG).show();
	}

	@SuppressLint("NewApi")
	@Override
	protected Dialog onCreateDialog(int id) {
		AlertDialog dialog = null;
		AlertDialog.Builder builder;
		
		switch (id) {
			case 1: // confirm the chosen barcode type
				// The Holo light theme constructor exists only from API 11, so older devices use
				// the plain builder.
				if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB){
					builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
				}else builder = new AlertDialog.Builder(this);
				dialog = builder
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.warning)
						.setMessage(R.string.eanmessage)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								
								// str_program_id must parse as an int here. A number already
								// stored for this program is not saved twice; the user is offered
								// dialog 3 instead.
								if (!recordMgmt.recordExists(barcodeNumber, Integer.parseInt(str_program_id), BarcodeSelectorActivity.this)) {
									//create object and save
									saveInformation();
								} else {
									showDialog(3);
								}
							}
						})
						.setNegativeButton(R.string.cancel,	new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// Clearing the type means a later confirm cannot save a format the
								// user backed out of.
								barcodeType = "";
								Toast.makeText(BarcodeSelectorActivity.this,
										R.string.requested_barcode_type,
										Toast.LENGTH_LONG).show();
							}
						}).create();
				break;
			// Only a view button is set, so the user leaves this dialog by dismissing it or by
			// opening the stored card.
			case 3: 
				if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB){
					builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
				}else builder = new AlertDialog.Builder(this);
				dialog = builder
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle(R.string.warning)
						.setMessage(R.string.barcodeexists)
						.setPositiveButton(R.string.view,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,	int whichButton) {
										int program_id = Integer.parseInt(str_program_id);
										Intent data = CardInfoActivity.createLaunchableIntent(BarcodeSelectorActivity.this, 
												barcodeNumber, program_id);
										CCRecord tempcard = CCRecordMgmt.getCard(barcodeNumber, program_id, BarcodeSelectorActivity.this);
										// The card id and physical-card flag are attached only
										// when the stored record can be loaded; otherwise the
										// intent carries just the number and program.
										if (tempcard != null) {
											data.putExtra("cardId", tempcard.getCardId());
											data.putExtra("hasPhysicalCard", tempcard.getHasPhysicalCard());
										}
										startActivity(data);
										finish();
									}
								}).create();
				break;
		}
		return dialog;
	}

	/**
	 * Saves the logo, builds and stores the card record, then moves on to the next screen. All
	 * later screens are started with finish(), so going back skips this selector.
	 */
	private void saveInformation() {
		int local_progid = Integer.parseInt(str_program_id);
		
		new AccountCardServices().saveLogoImage(barcodeNumber, local_progid, programName, logoURL, this);
		
		// Program "0" gets the logo marker NONE. The image path built next uses tmpBarcodeNumber,
		// so for example 12*34 becomes imgPath/.12_ast_34.png.bak.
		if(str_program_id.equalsIgnoreCase("0")) logo = "NONE";
		else logo = AccountCardServices.getLogoImageFilename(barcodeNumber, local_progid);
		// Instantiate an object representing the card record in local storage 
		CCRecord cardInfo = new CCRecord(barcodeNumber, programName, programNameLabel, logo, "",
										 AppConstants.imgPath + "/." + tmpBarcodeNumber + ".png.bak","YES");
		
		// Set up additional attributes, then add it to record management directly.
		cardInfo.setFkClubCards(local_progid);
		// A new card starts with its previous program equal to its current one.
		cardInfo.setPreviousFkClubCards(local_progid);
		cardInfo.setBarcodeType(barcodeType);
		cardInfo.setCategory(category);
		cardInfo.setPin(pin);
		cardInfo.setBalance(balance);
		
		// The record is written before navigating, so the picture and add-another screens can find
		// it by number and program id.
		recordMgmt.addCard_storage(cardInfo, this, true);    
				
		HasCamera hc = new HasCamera();
		if (hc.hasCamera(this) == true) {	
			prompt_to_add_pictures();			
		}
		else {
			Intent data = new Intent(this, com.calmera.activities.AddAnother.class);
	    	data.putExtra("program_id", local_progid);
	    	data.putExtra("barcode_number", barcodeNumber);
			startActivity(data);
			finish();
		}
	}
	
	
	//----------TOOLBAR----------//
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		 // Item id 1 is the one onOptionsItemSelected handles.
		 menu.add(0, 1, 0, R.bool.barcode_selector_menu_title)
		   .setIcon(android.R.drawable.ic_menu_close_clear_cancel);
		 return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean rv = false;
		
		int id = item.getItemId();
		switch (id) {
			case 1:
				// Leaves the selector without saving anything and returns to the router screen.
				Intent data = new Intent(this,Activity_Router.class);
				startActivity(data);
				finish();
				rv = true;
				break;	
		}
		
		return rv;
	}
	
	
	
	
	
	
	/**
	 * Asks whether to photograph the saved card. Yes opens capture for side 0 with card id 0; No
	 * opens the add-another screen. Both finish this activity.
	 */
	@SuppressLint("NewApi")
	private void prompt_to_add_pictures(){

		AlertDialog.Builder builder;
		if(Build.VERSION.SDK_INT >=Build.VERSION_CODES.HONEYCOMB){
			builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
		}else builder = new AlertDialog.Builder(this);

		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Intent picturesIntent = new Intent(BarcodeSelectorActivity.this, CaptureActivity2.class);
						picturesIntent.putExtra("barcodeNumber", barcodeNumber);
						picturesIntent.putExtra("program_id", Integer.parseInt(str_program_id));
						picturesIntent.putExtra("side", 0);
				        picturesIntent.putExtra("retailerName",programName);
				        picturesIntent.putExtra("cardId", 0);
				           
				        picturesIntent.putExtra("fromAddCardActivity", true);

						startActivity(picturesIntent);
						finish();
					}
				});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent addAnotherIntent;
				addAnotherIntent = new Intent(BarcodeSelectorActivity.this,AddAnother.class);
			    addAnotherIntent.putExtra("barcode_number", barcodeNumber);
			    addAnotherIntent.putExtra("program_id", Integer.parseInt(str_program_id));
				startActivity(addAnotherIntent);
				finish();
			}


		});
		
		builder.setMessage("Would you like to add pictures of your card?");
		builder.show();
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}


}
