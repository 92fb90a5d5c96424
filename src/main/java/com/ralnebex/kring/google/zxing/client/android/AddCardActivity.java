/*
 * Lets the user enter a new card, with its program, card or barcode number, note, PIN and balance,
 * and either stores it or passes it on to another screen. onResume rebuilds the form from intent
 * extras into empty fields, looks up the chosen program and attaches the field and button
 * listeners. The submit listener validates the input, asks the server whether the barcode suits
 * the program, and then opens BarcodeSelectorActivity, shows the duplicate-card dialog, or saves
 * the record through CCRecordMgmt and moves on to pictures or AddAnother. The static
 * AppConstants.addCardNeedToFinish flag makes a resumed instance close itself once a child screen
 * has taken over.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calmera.activities.AddAnother;
import com.calmera.activities.BaseActivity;
import com.calmera.db.CCRecord;
import com.calmera.db.CCRecordMgmt;
import com.calmera.db.ProgramDataSource;
import com.calmera.db.ProgramModel;
import com.calmera.main_slider.MainFragmentPagerSupport;
import com.calmera.picture.CaptureActivity2;
import com.calmera.picture.CardPictureFragment;
import com.calmera.picture.CardPictureFragmentBack;
import com.calmera.user.AccountCardServices;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.HasCamera;
import com.calmera.utilities.ui.ActionBarHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class AddCardActivity extends BaseActivity {

	/**
	 * Used by the submit handler both to check whether a card with this number and program already
	 * exists and to store the new card.
	 */
	private CCRecordMgmt _recordMgmt = new CCRecordMgmt();
	/**
	 * Program id taken from the found ProgramModel; it is 0 for the "other" program or when no
	 * model is found, and it goes into the check_barcode URL, the duplicate check, the image file
	 * names and the extras of the next screens.
	 */
	private int fkClubCard;
	/**
	 * Trim-front and trim-back values copied from the program model and stored on the new card
	 * record; both are 0 when the program is not found.
	 */
	private int hideFirstDigits;
	private int hideLastDigits;
	/**
	 * Barcode number with each "*" replaced by "_ast_", used only to look up the logo file name;
	 * for example "12*34" becomes "12_ast_34".
	 */
	private String tmpBarcodeNumber;
	/**
	 * Set when saving a known-program card: "NONE" for the "other" program, otherwise the logo
	 * file name from AccountCardServices.
	 */
	private String logo;
	private String logoURL = "";
	/**
	 * 2000 for ordinary cards and 3000 when programCategory is "Gift Card"; recomputed on each
	 * onResume and used to choose labels, the empty-number message and whether the gift card
	 * reminder is shown.
	 */
	private int category = 2000;
	String activitySource = "";
	String programName = "";
	String programNameOther = "";
	String programNameLabel = "";
	/**
	 * Barcode format with underscores removed; "TBD" after a cancelled camera scan and "NONE" for
	 * the no-barcode path, the two values that mean no certified format is known yet.
	 */
	String barcodeType = "";
	String expected_barcodeType = ""; // used when barcode_type is TBD or NONE
	String barcodeNumber = "";
	String str_program_id = "";
	String programCategory = "";
	String pin = "";
	String pin_restored_value = "";
	String hasBarcode = "";
	/**
	 * Placeholder shown as the program name when none was chosen; the submit handler refuses to
	 * save while the name equals it.
	 */
	String program_not_selected = "Not Selected";
	/**
	 * Set by onRestoreInstanceState so that the next onResume replaces has_barcode, pin and
	 * balance with the restored values instead of the intent extras.
	 */
	boolean has_barcode_restored = false;
	boolean has_barcode_restored_value = false;
	/**
	 * Copied from the program model; noPinDialog's "No" button clears it so the re-run submit no
	 * longer stops on an empty PIN.
	 */
	boolean pin_required = false;
	String pin_label = "";
	String balance = "";
	String balance_restored_value = "";
	boolean unknown_program; // no certified barcode information for this card
	boolean has_barcode; // user check box value
	boolean barcode_from_camera; // was barcode created from a camera capture
	boolean bc_for_a_non_bc; // this is a known barcode brand that does not have a barcode

	/**
	 * Created in onCreate; onResume uses it to look up the chosen program by name.
	 */
	private ProgramDataSource programDataSource;

	/**
	 * Built on the thread that creates the activity, so runnables posted to it from the
	 * image-saving thread run back on that thread; handleMessage does nothing because only posts
	 * are used.
	 */
	final Handler mHandler = new Handler() {
		// Create handleMessage function
		public void handleMessage(Message msg) {
		}		
	};

	// Create runnable for posting
	final Runnable mUpdateResults = new Runnable() {
		// Posted through mHandler after the logo and barcode images are saved; updateResultsInUi
		// has an empty body, so the post changes nothing on screen.
		public void run() {
			updateResultsInUi();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets up the layout, the action bar and ButterKnife bindings, and clears the finish flag
		// so a freshly created screen is not closed by its first onResume.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);
		ActionBarHelper.configureActionBar(this, getActionBar(), true);

		// Must follow setContentView, since the injector looks the views up in the inflated
		// layout.
		ButterKnife.inject(this);
		AppConstants.addCardNeedToFinish = false;
		
		programDataSource = new ProgramDataSource(this);

		setTitle("Add Card");
	}

	/**
	 * Runs on every resume: if a child screen set addCardNeedToFinish the activity just closes;
	 * otherwise it reloads the intent extras, refills the form and reattaches all listeners, so
	 * each resume works from the latest intent and restored state.
	 */
	public void onResume() {
		super.onResume();

		// in case child activity decides to clear main activity stack
		if (AppConstants.addCardNeedToFinish)
			finish();

		else {
			Bundle extras = getIntent().getExtras();
			if (extras != null) { // get intent extras
				// The inboundSource extra picks the case: "camera" takes the scanned type and
				// number, "cameraCancel" expects a barcode of unknown type (TBD), "noBarcode" sets
				// NONE, and any other value reads back the full set of extras this screen itself
				// sends to ProgramSelectorActivity.
				if (getIntent().getStringExtra("inboundSource")
						.equalsIgnoreCase("camera")) {
					barcodeType = getIntent().getStringExtra("barcodeType");
					// Underscores are dropped from the format name, so for example "UPC_A" becomes
					// "UPCA".
					barcodeType = barcodeType.replaceAll("_", "");

					barcodeNumber = getIntent().getStringExtra("barcodeNumber");
					// this case is only entered from camera input
					has_barcode = true;

				} else if (getIntent().getStringExtra("inboundSource")
						.equalsIgnoreCase("cameraCancel")) {
					barcodeType = "TBD";
					barcode_from_camera = false;
					has_barcode = true;
				}

				else if (getIntent().getStringExtra("inboundSource")
						.equalsIgnoreCase("noBarcode")) {
					barcodeType = "NONE";
					has_barcode = false;
				} else {
					barcodeType = getIntent().getStringExtra("barcodeType");
					barcodeType = barcodeType.replaceAll("_", "");
					barcodeNumber = getIntent().getStringExtra("barcodeNumber");
					// A missing program_id becomes 0, so str_program_id is then "0".
					str_program_id = Integer.toString(getIntent().getIntExtra(
							"program_id", 0));
					programName = getIntent().getStringExtra("programName");
					programNameOther = getIntent().getStringExtra(
							"programNameOther");
					programNameLabel = getIntent().getStringExtra(
							"programNameLabel");
					has_barcode = getIntent().getBooleanExtra("hasBarcodeChk",
							true);
					programCategory = getIntent().getStringExtra("programCategory");
					pin = getIntent().getStringExtra("pin");
					balance = getIntent().getStringExtra("balance");
				}

				// An empty name shows the "Not Selected" placeholder, which the submit handler
				// rejects.
				if (programName.equalsIgnoreCase("")) {
					programName = program_not_selected;
				}
			}

			final Button submit = (Button) findViewById(R.id.btn_addcard_submit_id); // button
			// saves
			// changes
			final EditText cardNumber = (EditText) findViewById(R.id.programNumber);
			final EditText retailerNameOther = (EditText) findViewById(R.id.etv_retailer_other_name); // TextBox

			LinearLayout ll_other_frame = (LinearLayout) findViewById(R.id.ll_other_frame);

			// The retailer name is only prefilled while the field is empty, so text typed before a
			// resume is kept.
			if (programNameOther != null && !"".equals(programNameOther)
					&& !"534".equals(str_program_id) && retailerNameOther.length() == 0) { // Id
															// 534
															// assigned
															// to
															// "other"
															// program
				retailerNameOther.setText(programNameOther);
			}

			final EditText specialLabel = (EditText) findViewById(R.id.programNote);
			// Enter on the note field hides the keyboard and moves focus to the card number on
			// key-up; returning true for both key-down and key-up keeps Enter from reaching the
			// field.
			specialLabel.setOnKeyListener(new OnKeyListener() {
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						if (event.getAction() == KeyEvent.ACTION_UP) {

							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									specialLabel.getWindowToken(), 0);

							cardNumber.requestFocus();
						}
						return true;
					}
					return false;
				}
			});

			// Same behaviour for the keyboard's Done action, which arrives as an editor action
			// rather than a key event.
			specialLabel.setOnEditorActionListener(new OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								specialLabel.getWindowToken(), 0);

						cardNumber.requestFocus();
						handled = true;
					}
					return handled;
				}
			});

			if (programNameLabel != null && !"".equals(programNameLabel) && specialLabel.length() == 0) { // coming
																			// back
																			// from
																			// Barcode
																			// Selector
																			// brings
																			// this
																			// value
																			// back
				specialLabel.setText(programNameLabel);
			}

			// handle the keyboard return keys for
			// getting to next logical field
			// (no barcode button for this)
			cardNumber.setOnKeyListener(new OnKeyListener() {
				// Enter on the card number hides the keyboard and moves focus to the submit
				// button, consuming both key-down and key-up.
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_ENTER) {
						if (event.getAction() == KeyEvent.ACTION_UP) {

							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									cardNumber.getWindowToken(), 0);

							submit.requestFocus();
						}
						return true;
					}
					return false;
				}
			});

			// Done on the card number does the same through the editor action.
			cardNumber.setOnEditorActionListener(new OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_DONE) {
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(
								cardNumber.getWindowToken(), 0);
						submit.requestFocus();
						handled = true;
					}
					return handled;
				}
			});

			// restore data saved in onRestoreInstanceState
			if (has_barcode_restored) {
				// Restored values win over those just read from the intent, because Android calls
				// onRestoreInstanceState before onResume.
				has_barcode = has_barcode_restored_value;
				pin = pin_restored_value;
				balance = balance_restored_value;
			}

			final CheckBox chk_has_barcode = (CheckBox) findViewById(R.id.chk_bc_user);
			final TextView tv_barcode_label = (TextView) findViewById(R.id.tv_barcode_label);

			// A field the user has typed in keeps its text when the screen resumes.
			if (barcodeNumber != null && !"".equals(barcodeNumber) && cardNumber.length() == 0) {
				// The card number is only filled from the extras when the field is empty.
				cardNumber.setText(barcodeNumber);
			}

			// Without a barcode the number field is treated as a membership id; the checkbox
			// mirrors has_barcode.
			if (!has_barcode) {
				cardNumber.setHint("membership id");
				tv_barcode_label.setText("Membership ID");
				chk_has_barcode.setChecked(false);
			} else
				chk_has_barcode.setChecked(true);

			LinearLayout ll_pin_frame = (LinearLayout) findViewById(R.id.ll_pin_frame);
			LinearLayout ll_balance_frame = (LinearLayout) findViewById(R.id.ll_balance_frame);

			// gift cards show the pin and balance fields
			if ("Gift Card".equals(programCategory)) {
				// Gift cards use category 3000, show PIN and balance, and relabel the number
				// field; this label takes precedence over the checkbox labels below.
				category = 3000;
				ll_pin_frame.setVisibility(View.VISIBLE);
				ll_balance_frame.setVisibility(View.VISIBLE);
				cardNumber.setHint("required");
				tv_barcode_label.setText("Gift Card Number");				
			} else {
				category = 2000;
				ll_pin_frame.setVisibility(View.GONE);
				ll_balance_frame.setVisibility(View.GONE);
			}
			final EditText et_pin = (EditText) findViewById(R.id.editText1);
			// PIN and balance are only filled while empty, so typed or restored text survives the
			// resume.
			if (et_pin.length() == 0)
				et_pin.setText(pin);
			
			final EditText et_balance = (EditText) findViewById(R.id.etv_balance_value);
			if (et_balance.length() == 0)
				et_balance.setText(balance);

			// Toggling the checkbox updates has_barcode and, for non-gift cards only, switches the
			// label between barcode number and membership id.
			chk_has_barcode
					.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							if (buttonView.isChecked()) {
								if (category != 3000) {
									cardNumber.setHint("barcode number");
									tv_barcode_label.setText("Barcode Number");						
								}
								has_barcode = true;
							} else {
								if (category != 3000) {
									cardNumber.setHint("membership id");
									tv_barcode_label.setText("Membership ID");
								}
								has_barcode = false;
							}
						}
					});

			TextView selected_program_tv = (TextView) findViewById(R.id.tv_selected_program);

			ImageView tv_qmark = (ImageView) findViewById(R.id.tv_qmark);
			// The question-mark icon opens the barcode help dialog.
			tv_qmark.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					help_dialog();
				}
			});

			LinearLayout select_program_btn = (LinearLayout) findViewById(R.id.ll_select_program);
			// Copies the current field text into the fields and into extras with the same keys the
			// final branch of the inboundSource dispatch reads, then starts
			// ProgramSelectorActivity and closes this instance.
			select_program_btn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent nextActivity = new Intent(AddCardActivity.this,
							ProgramSelectorActivity.class);

					programNameOther = retailerNameOther.getText().toString();
					programNameLabel = specialLabel.getText().toString();
					barcodeNumber = cardNumber.getText().toString();

					nextActivity.putExtra("activitySource", "addCard");
					nextActivity.putExtra("programName", programName);
					nextActivity.putExtra("programNameOther", programNameOther);
					nextActivity.putExtra("programNameLabel", programNameLabel);
					nextActivity.putExtra("barcodeType", barcodeType);
					nextActivity.putExtra("barcodeNumber", barcodeNumber);
					nextActivity.putExtra("hasBarcodeChk", has_barcode);
					nextActivity.putExtra("programCategory", programCategory);
					nextActivity.putExtra("pin", et_pin.getText().toString());
					nextActivity.putExtra("balance", et_balance.getText().toString());
					startActivity(nextActivity);
					finish();
				}
			});

			selected_program_tv.setText(programName);

			// The retailer-name frame starts hidden and bc_for_a_non_bc starts false on every
			// resume; the program lookup below may change both.
			ll_other_frame.setVisibility(View.GONE);
			bc_for_a_non_bc = false;

			// need to determine here whether know the
			// certified barcode attributes for this
			// program
			if (programName.equals(getString(R.string.other))) {
				// The "other" program shows the retailer-name field and has no program id.
				ll_other_frame.setVisibility(View.VISIBLE);
				fkClubCard = 0;
			} // end if program is other

			else if (programName != null && !"".equals(programName)
					&& !programName.equals(program_not_selected)) {
				// Looks the program up by its display name; with no match the id and trims are
				// zeroed while logoURL, pin_required and pin_label keep their earlier values.
				ProgramModel programModel = programDataSource.findProgram(
						programName, this);
				if (programModel == null) {
					fkClubCard = 0;
					hideFirstDigits = 0;
					hideLastDigits = 0;

				} else {
					// Get Program Details from the DataSource
					fkClubCard = ((int) programModel.getProgramId());
					hideFirstDigits = (int) programModel.getTrimFront();
					hideLastDigits = (int) programModel.getTrimBack();
					logoURL = programModel.getCdnLogo();
					pin_required = programModel.isPinRequired();
					pin_label = programModel.getPinLabel();
					// Only when the barcode type is still TBD or NONE is the program's format
					// taken as the expected type; a format of the literal string "null" marks a
					// program that has no barcode.
					if (barcodeType.equalsIgnoreCase("TBD")
							|| barcodeType.equalsIgnoreCase("NONE")) {
						expected_barcodeType = programModel.getBarcodeFormat();
						if (expected_barcodeType.equalsIgnoreCase("null")) {
							bc_for_a_non_bc = true;
						}
					}
				}
			}
			
			// set pin hint
			et_pin.setHint ( (pin_required)? "required" : "optional" );

			// set pin field label
			TextView tv_pin = (TextView) findViewById(R.id.textView5);
			// A label that is null, the string "null" or empty falls back to "PIN".
			if (pin_label != null && !pin_label.equals("null") && pin_label.length() > 0) {
				tv_pin.setText(pin_label );
			}
			else tv_pin.setText("PIN");
			


			/*********************************************
			 * 
			 * Section One: set up button and action listener
			 * 
			 *********************************************/

			submit.setOnClickListener(new View.OnClickListener() {

				// Checks run in order and the first failure shows its message and stops: empty
				// number, no program chosen, "other" without a retailer name, then a required but
				// empty PIN. After that the barcode is checked with the server unless the program
				// is "other", duplicates are caught, and the card is routed or saved.
				public void onClick(View v) {
					// check to see if this is an unknown
					// barcode program
					if (programName.equals(getString(R.string.other))) {
						// "Other" means the program has no known barcode rules, which skips the
						// server check below.
						unknown_program = true;
					} else {
						unknown_program = false;
					}

					// The checkbox is read at click time; hasBarcode becomes "YES" or "" and is
					// stored on the card record.
					if (!chk_has_barcode.isChecked()) {
						has_barcode = false;
						hasBarcode = "";
					} else {
						has_barcode = true;
						hasBarcode = "YES";
					}

					// certify the barcode if one was
					// entered
					boolean kosher_bc;
					// Starting values by type: "TBD" gives not kosher, "NONE" is forced back to
					// kosher by the next check, and any real type such as "UPCA" counts as kosher
					// and camera-sourced.
					if (barcodeType.equalsIgnoreCase("NONE")
							|| barcodeType.equalsIgnoreCase("TBD")) {
						barcode_from_camera = false;
						kosher_bc = false;
					} else {
						barcode_from_camera = true;
						kosher_bc = true;
					}

					if (barcodeType.equalsIgnoreCase("NONE"))
						kosher_bc = true;

					// Spaces are trimmed and removed, so " 1234 5678 " becomes "12345678".
					barcodeNumber = cardNumber.getText().toString();
					barcodeNumber = barcodeNumber.trim();
					barcodeNumber = barcodeNumber.replace(" ", "");
					
					balance = et_balance.getText().toString();
					
					// Gift cards get their own empty-number message; the toast is placed at the
					// top, 70 pixels down.
					if ("".equals(barcodeNumber)) {
						if (category == 3000) {
							Toast msg = Toast.makeText(AddCardActivity.this,
									R.string.error_message_gc_no_number,
									Toast.LENGTH_LONG);
							msg.setGravity(Gravity.TOP, 0, 70);
							msg.show();							
						}
						else {
							Toast msg = Toast.makeText(AddCardActivity.this,
									R.string.error_message_no_number,
									Toast.LENGTH_LONG);
							msg.setGravity(Gravity.TOP, 0, 70);
							msg.show();
						}
						cardNumber.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							// Toggles the soft keyboard for the focused number field.
							imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
						}
					} else if (programName.equals("")
							|| programName.equals(program_not_selected)) {

						Toast.makeText(AddCardActivity.this,
								R.string.error_message_no_new_program_name,
								Toast.LENGTH_LONG).show();
					} else if (unknown_program
							&& "".equals(retailerNameOther.getText()
									.toString())) { // unknown
						// program
						// but no
						// retailer
						// name
						// entered
						Toast.makeText(AddCardActivity.this,
								R.string.error_message_no_program_name,
								Toast.LENGTH_LONG).show();
					}

					// enforce pin entry if it is required
					// and it was empty
					else if (pin_required && translatePin().equals("none")) {

						// translatePin returns "none" for an empty gift card PIN, which triggers
						// the dialog asking whether the card has a PIN.
						noPinDialog();

					} else {


						/***********************************************
						 * 
						 * code to certify barcode
						 * 
						 /**********************************************/
						// skip this if the program is unknown

						if (unknown_program)
							;

						else {
							// The raw number is kept if encoding fails, so the URL still gets
							// built.
							String bc_for_encoding = barcodeNumber; // in case encoding barfs

							try {
								bc_for_encoding = URLEncoder.encode(barcodeNumber, "UTF-8");
							} catch (UnsupportedEncodingException e) {
								bc_for_encoding = barcodeNumber;
							}
							// For program 12 and barcode "AB/12" the request ends in
							// /programs/12/check_barcode.json?barcode=AB%2F12.
							String bc_validate_url = AppConstants.server_root_443 + "/programs/"+ Integer.toString(fkClubCard) + "/check_barcode.json?" + "barcode="+ bc_for_encoding;

							// The response body is expected to be a JSON object.
							String bc_validate_response = ApacheHttpClient.httpGET(bc_validate_url);

							JSONObject bc_validator = null;

							// A parse failure leaves bc_validator null, so the next block throws
							// and its catch marks the barcode as not kosher.
							try {
								bc_validator = new JSONObject(
										bc_validate_response);
							} catch (Exception e) {
							}

							try {
								// Reads "valid" and "requires_valid_barcode", with "instructions"
								// optional; a missing key throws into the catch. A valid barcode
								// that was typed in, for a program with a barcode format, takes
								// the program's expected format as its type.
								kosher_bc = bc_validator.getBoolean("valid");

								boolean requires_valid_barcode = bc_validator
										.getBoolean("requires_valid_barcode");
								String instructions = null;
								if (bc_validator.has("instructions"))
									instructions = bc_validator
											.getString("instructions");

								// Default instructions apply when the server sends none; only the
								// optional version mentions 'Continue', matching the dialog that
								// offers that button.
								if (instructions == null
										|| instructions.length() < 1) {
									if (requires_valid_barcode)
										instructions = "Our records indicate the barcode you entered may not match the format for the retailer you selected.";
									else
										instructions = "Our records indicate the barcode you entered may not match the format for the retailer you selected. If the barcode entered is correct, press \'Continue.\'";
								}

								// barcode not kosher
								if (!kosher_bc) {
									// A required valid barcode gets an OK-only dialog; otherwise
									// the user may continue to the barcode selector. The return
									// stops the save in both cases.
									if (requires_valid_barcode)
										invalidBarcodeDialog(instructions);
									else
										invalidBarcodeOptionDialog(instructions);
									return;
								}

								else if (kosher_bc && has_barcode
										&& !barcode_from_camera
										&& !bc_for_a_non_bc) {
									// this is a known program that
									// needs a barcode type
									// but from user text input
									// assign the barcode format
									barcodeType = expected_barcodeType;
								}
							} catch (Exception e) {
								// Any failure reading the response marks the barcode as not
								// kosher, which later sends a card with a barcode to the barcode
								// selector.
								kosher_bc = false;
							}
						}

						/**********************************************
						 * 
						 * end check barcode section
						 * 
						 **********************************************/

						tmpBarcodeNumber = barcodeNumber.replace("*", "_ast_");

						CCRecord tmpCCRecord = new CCRecord(barcodeNumber);

						// A card with the same number and program id already stored leads to the
						// duplicate dialog instead of a save.
						if (!_recordMgmt.recordExists(barcodeNumber,
								fkClubCard, AddCardActivity.this)) {

							// Because && binds tighter than ||, a card with a barcode goes to the
							// selector when it is "other" with type TBD, when the barcode is not
							// kosher, or when the program has no barcode format; for example a
							// known program with a valid scan and a real format skips this branch.
							if (has_barcode
									&& (unknown_program && barcodeType
											.equalsIgnoreCase("TBD")
											|| !kosher_bc || bc_for_a_non_bc)) {
								
								// need to call barcode
								// selector activity

								Intent nextActivity = new Intent(
										AddCardActivity.this,
										BarcodeSelectorActivity.class);

								// For "other" the typed retailer name becomes the program name
								// passed on.
								if (unknown_program) {
									programName = retailerNameOther.getText()
											.toString();
								}
								nextActivity.putExtra("str_program_id",
										Integer.toString(fkClubCard));
								nextActivity.putExtra("barcodeNumber",
										barcodeNumber);
								nextActivity.putExtra("programName",
										programName);
								nextActivity
										.putExtra("programNameLabel",
												specialLabel.getText()
														.toString());
								nextActivity
										.putExtra(
												"programNameOther",
												retailerNameOther.getText()
														.toString());
								nextActivity.putExtra("category", category);
								
								// translatePin yields "" for non-gift cards and "none" for an
								// empty gift card PIN.
								nextActivity.putExtra("pin", translatePin());
								nextActivity.putExtra("balance", balance);
								
								startActivity(nextActivity);
								// The flag also closes this screen if it ever resumes after the
								// selector has taken over.
								setResult(RESULT_OK, nextActivity);
								AppConstants.addCardNeedToFinish = true;

								finish();
							} // end if unknown or kosher barcode
								// that user does not want to validate
							else if (programName
									.equals(getString(R.string.unknown))) { // Program
								// selector
								// process
								// worked
								// but
								// nothing
								// was
								// found
								if ("".equals(retailerNameOther.getText()
										.toString())) {
									// The program is unknown but no retailer name was typed, so
									// nothing is sent on.
									Toast.makeText(
											AddCardActivity.this,
											R.string.error_message_no_new_program_name,
											Toast.LENGTH_LONG).show();
								} else
								{
									new CCRecord(
											barcodeNumber,
											retailerNameOther.getText()
													.toString(),
											specialLabel.getText().toString(),
											logo, "", "", "YES");

									// need to call barcode
									// selector activity

									Intent nextActivity = new Intent(
											AddCardActivity.this,
											BarcodeSelectorActivity.class);
									// This path sends different extra keys (personalNote,
									// retailerName, retailerEntered) from the other selector calls
									// and does not call finish; the flag closes the screen when it
									// next resumes.
									nextActivity.putExtra("barcodeNumber",
											barcodeNumber);
									nextActivity.putExtra("personalNote",
											specialLabel.getText().toString());
									nextActivity.putExtra("retailerName",
											programName);
									nextActivity
											.putExtra(
													"retailerEntered",
													retailerNameOther.getText()
															.toString());
									nextActivity.putExtra("category", category);
									
									nextActivity.putExtra("pin", translatePin());
									nextActivity.putExtra("balance", balance);
									
									startActivity(nextActivity);
									setResult(RESULT_OK, nextActivity);
									AppConstants.addCardNeedToFinish = true;

								} // end else
							} // end else if program was unknown
							else if (programName != null
									&& !"".equals(programName)) { // this is a
																	// known
								// program
								if (unknown_program) {
									// "Other" cards that reach this branch are saved under the
									// typed retailer name.
									programName = retailerNameOther.getText()
											.toString();
								}

								// Logo and barcode images are saved on a background thread, while
								// the record below is written at once using file names from
								// AccountCardServices.
								final AccountCardServices accountCardServices = new AccountCardServices();

								Thread thread = new Thread() {
									@Override
									public void run() {
										accountCardServices.saveLogoImage(
												barcodeNumber, fkClubCard,
												programName, logoURL,
												AddCardActivity.this);

										// A barcode image is only made for cards marked as having
										// a barcode.
										if (has_barcode) {
											AccountCardServices
													.saveBarcodeImage(
															barcodeNumber,
															barcodeType,
															fkClubCard,
															AddCardActivity.this);
										}
										mHandler.post(mUpdateResults);
									}
								};
								thread.start();

								// "Other" cards have no logo file; known programs use the logo
								// name derived from tmpBarcodeNumber and the program id.
								if (unknown_program) {
									logo = "NONE";
								} else {
									logo = AccountCardServices
											.getLogoImageFilename(
													tmpBarcodeNumber,
													fkClubCard);

								}

								// The sixth argument is the barcode image file name; the last is
								// the "YES" or "" has-barcode flag.
								CCRecord cardInfo = new CCRecord(
										barcodeNumber,
										programName,
										specialLabel.getText().toString(),
										logo,
										"",
										AccountCardServices
												.getBarcodeImageFilename(
														barcodeNumber,
														fkClubCard), hasBarcode);

								cardInfo.setFkClubCards(fkClubCard);

								// A new card has no earlier program, so the previous program id
								// equals the current one.
								cardInfo.setPreviousFkClubCards(fkClubCard);

								cardInfo.setBarcodeType(barcodeType);

								cardInfo.setHideFirstDigits(hideFirstDigits);
								cardInfo.setHideLastDigits(hideLastDigits);

								cardInfo.setCategory(category);
								// Stores "" for non-gift cards and "none" when a gift card PIN was
								// left empty.
								cardInfo.setPin(translatePin());
								cardInfo.setBalance(balance);
								
										_recordMgmt.addCard_storage(cardInfo,
												AddCardActivity.this,
												true);
	

								// After saving, the intro is marked not to be shown and the
								// application is asked to refresh its widget file.
								AppIntroActivity.doNotShowIntroInTheFuture(AddCardActivity.this);
								
								((MainApplication)getApplication()).widgetFlatFile();								
								
								// Gift cards first show the keep-your-card reminder, whose OK
								// button calls addFinished.
								if (category == 3000) {
									giftCardDialog();
								}
								else addFinished();
								
							} // end else if valid program was selected
						} // end if bc_number that is unique to this exchange
						else {
							// Id 1 is built by onCreateDialog as the card-exists dialog.
							showDialog(1);
						} // end else duplicate barcode number. .
					} // end else bc number field non-blank
				} // end onClick
			});

			// A card not yet saved has nothing to edit, so the edit button stays hidden.
			Button editBarcode = (Button) findViewById(R.id.editButton);
			editBarcode.setVisibility(View.GONE); // no edit button if object
													// not yet added to db
		}
	} // end onResume

	/**
	 * Ends a successful save: with a camera the user is asked about card pictures, otherwise
	 * AddAnother opens with the program id and number and this screen closes.
	 */
	private void addFinished() {
		
		AppIntroActivity.doNotShowIntroInTheFuture(this);
		
		// see if there is a camera exists
		boolean hasCamera = false;

		// The camera check only runs on API level 5 (ECLAIR) or higher; older devices take the
		// no-camera path.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			HasCamera cameraCheck = new HasCamera();
			hasCamera = cameraCheck.hasCamera(this);
		}		

		if (hasCamera) {
			prompt_to_add_pictures(); // this is a close of the activity
		}
		else {
			// add success message
			Intent nextActivity = new Intent(this, AddAnother.class);
			nextActivity.putExtra("program_id", fkClubCard);
			nextActivity.putExtra("barcode_number", barcodeNumber);
			startActivity(nextActivity);
			AppConstants.addCardNeedToFinish = true;
			finish();
		}		
	}

	/**
	 * Both buttons set the finish flag and close this screen: "Yes" opens CaptureActivity2 for the
	 * front side (side 0) of the new card, "No" opens AddAnother.
	 */
	private void prompt_to_add_pictures() {
		// prompt user to add pictures, then send to
		// CaptureActivity2
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);

		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Intent nextActivity = new Intent(AddCardActivity.this,
						CaptureActivity2.class);

				nextActivity.putExtra("barcodeNumber", barcodeNumber);
				nextActivity.putExtra("program_id", fkClubCard);
				nextActivity.putExtra("side", 0);
				nextActivity.putExtra("retailerName", programName);
				nextActivity.putExtra("cardId", 0);
				nextActivity.putExtra("fromAddCardActivity", true);
				startActivity(nextActivity);
				AppConstants.addCardNeedToFinish = true;
				finish();
			}
		});

		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// add success message
			Intent nextActivity = new Intent(
					AddCardActivity.this,
					AddAnother.class);
			nextActivity.putExtra("program_id",
					fkClubCard);
			nextActivity.putExtra(
					"barcode_number", barcodeNumber);
			startActivity(nextActivity);						
				AppConstants.addCardNeedToFinish = true;
				finish();
			
			}
		});

		builder.setMessage("Would you like to add pictures of your card?");

		builder.show();
	}

	/*
	 * implementation of duplicate bc entry using dialog
	 * 
	 * @see android.app.Activity#onCreateDialog(int)
	 */
	protected Dialog onCreateDialog(int id) {
		// Only id 1 is built; others give null. Android keeps the dialog after the first
		// showDialog, but the OK listener reads barcodeNumber and fkClubCard at click time, so it
		// always opens the card that was just found to exist.
		Dialog dialog;
		switch (id) {
		case 1:
			dialog = new AlertDialog.Builder(AddCardActivity.this)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.error_message_card_exists)
					.setMessage(R.string.notification_message_view_saved_card)
					.setPositiveButton(R.string.alert_dialog_ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									/* User clicked OK so do some stuff */

									Intent nextActivity = CardInfoActivity
											.createLaunchableIntent(
													AddCardActivity.this,
													barcodeNumber,
													fkClubCard);

									// Passes null to both picture fragments' setPictureBmp before
									// opening the existing card.
									CardPictureFragment.setPictureBmp(null,
											AddCardActivity.this);

									CardPictureFragmentBack.setPictureBmp(null,
											AddCardActivity.this);

									// When the stored card cannot be read, the card screen opens
									// without cardId and hasPhysicalCard extras.
									CCRecord cardInfo = CCRecordMgmt
											.getCard(barcodeNumber, fkClubCard,
													AddCardActivity.this);

									if (cardInfo != null) {
										nextActivity.putExtra("cardId",
												cardInfo.getCardId());
										nextActivity
												.putExtra(
														"hasPhysicalCard",
														cardInfo.getHasPhysicalCard());
									}

									startActivity(nextActivity);
									finish();
								}
							}).create();
			break;

		default:
			dialog = null;
		}
		return dialog;
	}

	private void updateResultsInUi() {
	}

	// for displaying instruction dialog
	public void help_dialog() {
		// Shows the barcode help text with an OK button that only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// do nothing here
			}
		});

		builder.setMessage(getString(R.string.barcode_help_instructions));

		builder.show();
	}
	
	/**
	 * Reminder for gift cards; OK continues to addFinished, so the picture prompt or AddAnother
	 * follows.
	 */
	private void giftCardDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				addFinished();
			}
		});

		builder.setMessage("Make sure you hang on to your physical card just in case you need it at the store.");

		builder.show();
	}	
	/**
	 * Custom two-button dialog for an empty required PIN: "Yes" closes it and focuses the PIN
	 * field, "No" clears pin_required and clicks submit again so the checks rerun without the PIN
	 * rule.
	 */
	private void noPinDialog() {
		final Dialog dlg = new Dialog(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View dialogv = inflater.inflate(R.layout.generic_dialog_2_button,
				null, false);
		
		TextView tv_body = (TextView) dialogv
				.findViewById(R.id.generic_dialog_body_text);
		// Uses the program's own PIN label when it has one, treating the string "null" as absent.
		if (pin_label != null && !pin_label.equals("null") && pin_label.length() > 0) {
			tv_body.setText("Some gift cards require a " + pin_label  + ".  Does this gift card have a " + pin_label +"?");
		}
		else {
			tv_body.setText("Some gift cards require a PIN.  Does this gift card have a PIN?");
		}
		Button btn_ok = (Button) dialogv
				.findViewById(R.id.generic_dialog_ok_button);
		
			btn_ok.setText("Yes");
			btn_ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
					final EditText et_pin = (EditText) findViewById(R.id.editText1);
					et_pin.requestFocus();
		            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);        
		            if (imm != null) {
		               imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
		            }					
				}
			});
			
			Button btn_cancel = (Button) dialogv
					.findViewById(R.id.generic_dialog_cancel_button);
			
			btn_cancel.setVisibility(View.VISIBLE);
			btn_cancel.setText("No");
			btn_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.dismiss();
					
					Button submit = (Button) findViewById(R.id.btn_addcard_submit_id); // button
					// pin_required stays false until a later onResume reloads it from a found
					// program.
					pin_required = false;
					submit.performClick();
				}
			});		
		
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE); // must be before
															// setContentView()
		dlg.setContentView(dialogv);
		dlg.show();

	}

	/**
	 * Shown when the server requires a valid barcode and rejected this one; OK only returns focus
	 * to the number field, so the card is not saved.
	 */
	private void invalidBarcodeDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);

		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				EditText cardNumber = (EditText) findViewById(R.id.programNumber);
				cardNumber.requestFocus();
			}
		});

		builder.setMessage(message);

		builder.show();
	}

	/**
	 * Shown when the barcode looks wrong but is not required to be valid: "Edit Barcode" refocuses
	 * the number field, "Continue" hands the card to BarcodeSelectorActivity and closes this
	 * screen.
	 */
	private void invalidBarcodeOptionDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this,
				AlertDialog.THEME_HOLO_LIGHT);

		builder.setPositiveButton("Edit Barcode",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						EditText cardNumber = (EditText) findViewById(R.id.programNumber);
						cardNumber.requestFocus();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						if (imm != null) {
							imm.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
						}
					}
				});

		builder.setNegativeButton("Continue",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// call the barcode selector activity
						EditText specialLabel = (EditText) findViewById(R.id.programNote);
						EditText retailerNameOther = (EditText) findViewById(R.id.etv_retailer_other_name);

						Intent nextActivity = new Intent(AddCardActivity.this,
								BarcodeSelectorActivity.class);
						nextActivity.putExtra("str_program_id",
								Integer.toString(fkClubCard));
						nextActivity.putExtra("barcodeNumber", barcodeNumber);
						nextActivity.putExtra("programName", programName);
						nextActivity.putExtra("programNameLabel",
								specialLabel.getText().toString());
						nextActivity.putExtra("programNameOther",
								retailerNameOther.getText().toString());
						nextActivity.putExtra("category", category);
						nextActivity.putExtra("pin", translatePin());
						nextActivity.putExtra("balance", balance);
						// Unlike the other selector calls, this one also passes the program's logo
						// URL.
						nextActivity.putExtra("logoURL", logoURL);

						startActivity(nextActivity);
						setResult(RESULT_OK, nextActivity);
						AppConstants.addCardNeedToFinish = true;
						finish();
					}
				});

		builder.setMessage(message);

		builder.show();
	}
	
	/**
	 * Gives the PIN to store or send on: "" for non-gift cards, the trimmed field text for gift
	 * cards, or "none" when that text is empty; for example "  1234 " becomes "1234".
	 */
	private String translatePin() {
		String retPin = "";
		if (programCategory.equals("Gift Card")) {
			final EditText et_pin = (EditText) findViewById(R.id.editText1);
			retPin = et_pin.getText().toString().trim();
			if (retPin == null || retPin.length() == 0) {
				retPin = "none";
			}
		}
		return retPin;
	}	
	
	@Override
	public void onStart() {
		super.onStart();

	}

	/**
	 * Saves the checkbox, PIN and balance so they survive recreation; the superclass call then
	 * saves the view hierarchy.
	 */
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Save instance-specific state
		// get the values of text views even though no
		// input if they are still there

		CheckBox chk_has_barcode = (CheckBox) findViewById(R.id.chk_bc_user);
		savedInstanceState.putBoolean("has_barcode",
				chk_has_barcode.isChecked());
		
		EditText et_pin = (EditText) findViewById(R.id.editText1);
		savedInstanceState.putString("pin",
				et_pin.getText().toString());
		
		EditText et_balance = (EditText) findViewById(R.id.etv_balance_value);
		savedInstanceState.putString("balance",
				et_balance.getText().toString());		
		
		// Always call the superclass so it can save the view hierarchy state
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * Writes the saved values straight into the views and keeps copies plus a flag, because the
	 * onResume that follows would otherwise overwrite has_barcode, pin and balance from the
	 * intent.
	 */
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can restore the view hierarchy
		super.onRestoreInstanceState(savedInstanceState);

		// Restore state members from saved instance
		CheckBox chk_has_barcode = (CheckBox) findViewById(R.id.chk_bc_user);
		has_barcode_restored_value = savedInstanceState
				.getBoolean("has_barcode");
		chk_has_barcode.setChecked(has_barcode_restored_value);
		
		EditText et_pin = (EditText) findViewById(R.id.editText1);
		pin_restored_value = savedInstanceState.getString("pin");
		et_pin.setText(pin_restored_value);
		
		EditText et_balance = (EditText) findViewById(R.id.etv_balance_value);
		balance_restored_value = savedInstanceState.getString("balance");
		et_balance.setText(balance_restored_value);		

		has_barcode_restored = true;

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();

		// The action bar's home button behaves like the back button.
		if (android.R.id.home == itemId) {
			this.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}	
	
    /**
     * Marked for ButterKnife on generic_dialog_cancel_button; marks the intro as not to be shown,
     * opens MainFragmentPagerSupport and closes this screen.
     */
    @OnClick (R.id.generic_dialog_cancel_button)
	void onClickCancelButton() {
    	AppIntroActivity.doNotShowIntroInTheFuture(this);
		Intent intent = new Intent(this, MainFragmentPagerSupport.class);
		startActivity(intent);		
		finish();
	}   
    

}
