/*
 * Acts as the launch dispatcher. On create it copies the bundled programs/retailers database into
 * place if needed and runs one-time migrations that are gated by preference flags. It then either
 * starts the next screen at once or runs one of two background upgrade tasks behind a progress
 * dialog. The upgrade tasks share the activity's nextActivity and pg fields, and each starts the
 * next screen when it completes. populateUpgradedDb maps each stored card's store name to a
 * program id through a one-line HTTP lookup. updateGiftCard reads the account's cards JSON and
 * rewrites the pin and category of matching local gift cards.
 */
package com.ralnebex.kring.google.zxing.client.android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.calmera.activities.BaseActivity;
import com.calmera.api.signature.ApiSignature;
import com.calmera.db.CCRecord;
import com.calmera.db.CCRecordMgmt;
import com.calmera.db.ClubCardsProvider;
import com.calmera.db.DBValidator;
import com.calmera.db.ProgramSQLiteHelper;
import com.calmera.main_slider.MainFragmentPagerSupport;
import com.calmera.user.AccountCardServices;
import com.calmera.user.UserInfo;
import com.calmera.utilities.ApacheHttpClient;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.FileServices;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_Router extends BaseActivity {
    public static String ACTIVITY_ID = "ACTIVITY";
    static Boolean shownregistration;
    private Intent nextActivity;
    private ProgressDialog pg;
    private FileServices bfManager = new FileServices();
    private static String IMEI;
    /**
     * Built in onCreate before any upgrade task starts; populateUpgradedDb appends a URL-encoded
     * store name to it for each card.
     */
    private static String retailerLookupCmd = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.log("Activity_Router.onCreate entered");

        // The field is static, so it outlives this activity instance; it is reset on every launch
        // of the router.
        shownregistration = false;

        // Setup progress dialog
        pg = new ProgressDialog(this);
        // The dialog is only shown on the two upgrade paths. It cannot be cancelled, so the user
        // cannot dismiss it while the background task is still running.
        pg.setMessage("Upgrading Database.  This may take a moment.");
        pg.setCancelable(false);

        // Make sure we have our programs/retailers database
        createProgramsDatabase(this);

        TelephonyManager teleManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        IMEI = teleManager.getDeviceId();

        retailerLookupCmd = AppConstants.server_80 + "command=retailerlookup&retailername=";

        // On these three device names the global barcode_scanner_capable flag is switched off
        // before any later screen reads it.
        if (Build.DEVICE.toString().equalsIgnoreCase("Blaze")
                || Build.DEVICE.toString().equalsIgnoreCase("bahamas")
                || Build.DEVICE.toString().equalsIgnoreCase("calgary")) {
            AppConstants.barcode_scanner_capable = false;
        }

        // Default our next intent to the main carousel activity
        nextActivity = new Intent(this, MainFragmentPagerSupport.class);

        // Check if we should show intro first
        if (AppIntroActivity.shouldShowIntro(this)) {
            // Replaces the default main pager target whenever the intro's "seen" preference is not
            // yet set.
            nextActivity = new Intent(this, AppIntroActivity.class);
        }

        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Copies the stored auto-rotate choice into a global constant, with false as the default
        // when the key was never written.
        AppConstants.auto_rotate = app_preferences.getBoolean("auto_rotate", false);
        boolean updated_noLogo = app_preferences.getBoolean("updated_noLogo", false);

        // One-time migration. The flag is committed only after updateCardsReferencedLogo returns,
        // so if that call throws, the migration runs again on the next launch.
        if (!updated_noLogo) {

            CCRecordMgmt _recordMgmt = new CCRecordMgmt();

            _recordMgmt.updateCardsReferencedLogo(this);

            SharedPreferences.Editor editor = app_preferences.edit();
            editor.putBoolean("updated_noLogo", true);
            editor.commit();
        }

        // The same local is reused for a second flag. The files are renamed first, and only then
        // are the card records pointed at the renamed files.
        updated_noLogo = app_preferences.getBoolean("updated_filesRenamed", false);
        if (!updated_noLogo) {
            bfManager.makeFilesIvisible();
            bfManager.makeBackupFilesIvisible();
            CCRecordMgmt _recordMgmt = new CCRecordMgmt();

            _recordMgmt.updateReferenceToInvisibleFiles(this);

            SharedPreferences.Editor editor = app_preferences.edit();
            editor.putBoolean("updated_filesRenamed", true);
            editor.commit();
        }

        // At most one upgrade runs per launch, and the card upgrade wins when both flags are set.
        // Each flag is cleared right after its task is queued, not when the task finishes.
        if (DBValidator.isUpgradable()) {
            Log.i("Activity_Router", "Upgrading datbase");
            pg.show();
            (new doUpgradeSyncTask()).execute();
            DBValidator.setUpgradable(false);
        } else if (DBValidator.isUpgradableGiftCard()) {
            Log.i("Activity_Router", "Upgrading gift card datbase");
            pg.show();
            (new doUpgradeGiftCardSyncTask()).execute();
            DBValidator.setUpgradableGiftCard(false);
        } else {
            // launch next activity
            startActivity(nextActivity);
            // Finishing removes the router from the back stack, so Back from the next screen does
            // not return here.
            finish();
        }
    }

    /**
     * Copies the asset database in 1 KB chunks only when databaseExists reports it missing, then
     * stores the matching programs version in the UserInfo preferences. If the asset cannot be
     * opened, myOutput is still null and nothing is deleted. If the copy fails partway through,
     * the half-written file is deleted.
     */
    public static void createProgramsDatabase(Context context) {
        Crashlytics.log("createProgramsDatabase");

        if (!ProgramSQLiteHelper.databaseExists(context)) {
            Crashlytics.log("Programs database doesn't exist");

            InputStream myInput = null;
            OutputStream myOutput = null;
            try {
                myInput = context.getAssets().open("programs_retailers.db");
                myOutput = new FileOutputStream(context.getDatabasePath("programs_retailers.db"));

                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of stream, which ends the loop.
                while ((length = myInput.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
                myOutput.close();
                // Nulling the stream after it closes means that if myInput.close() or the
                // preference write throws, the catch block will not delete the fully copied
                // database.
                myOutput = null;
                myInput.close();

                // Set the version for this db
                SharedPreferences pref_userinfo = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                pref_userinfo.edit().putString("json_barcode_programs_array_version", AppConstants.json_barcode_programs_array_version).commit();
            } catch (Exception e) {
                if (myOutput != null) {
                    closeQuietly(myOutput);
                    context.getDatabasePath("programs_retailers.db").delete();
                }
                closeQuietly(myInput);
                Crashlytics.log("Failed to create programs database");
                Crashlytics.logException(e);
                e.printStackTrace();
            }
        } else {
            Crashlytics.log("Programs database already exists");
        }
    }

    /**
     * Accepts null and swallows any IOException raised by close.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Does nothing when getAllCards returns null. For each card, the server reply is parsed as an
     * integer. Any value above zero is stored as fkClubCards, and -1 stores 0. Zero, values below
     * -1, null, or non-numeric text leave the row unchanged. For example, "42" sets 42, "-1" sets
     * 0, and "abc" is skipped. Cards are uploaded once the loop ends.
     */
    private void populateUpgradedDb() {
        Cursor c = (new CCRecordMgmt()).getAllCards(this);
        ContentResolver cr = getContentResolver();

        Uri updateUri = Uri.parse(ClubCardsProvider.CONTENT_URI + "CCInfo");
        if (c != null) {
            try {
            if (c.moveToFirst()) {
                int barcode_index = c.getColumnIndex("cc_barcode");
                int store_name_index = c.getColumnIndex("cc_store_name");
                c.getColumnIndex("fkClubCards");
                do {
                    String store_name = c.getString(store_name_index);
                    // Encoding keeps spaces and ampersands in store names from breaking the query
                    // string. The one-argument form uses the platform's default charset.
                    store_name = URLEncoder.encode(store_name);
                    String request = (retailerLookupCmd + store_name);
                    String barcode = c.getString(barcode_index);

                    String result = this.getHttpResponse(request);
                    Integer result_int;
                    try {
                        result_int = Integer.parseInt(result);
                    } catch (NumberFormatException e) {
                        // In a do-while loop, continue jumps to the moveToNext condition, so the
                        // cursor still advances past the failed row.
                        continue;
                    }

                    if (result_int > 0) {
                        ContentValues cv = new ContentValues();

                        cv.put("fkClubCards", result_int);
                        // The update matches on barcode, so every row sharing that barcode gets
                        // the same value.
                        cr.update(updateUri, cv, "cc_barcode = ?", new String[] { barcode });
                    } else if (result_int == -1) {
                        ContentValues cv = new ContentValues();

                        cv.put("fkClubCards", 0);
                        cr.update(updateUri, cv, "cc_barcode = ?", new String[] { barcode });
                    }
                } while (c.moveToNext());
            }
            } finally {
                // Closes the cursor even when a runtime exception escapes the loop.
                c.close();
            }

            SharedPreferences exps = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

            String existinguser = exps.getString("username", "");
            String existingpass = exps.getString("password", "");

            if (existinguser.length() < 3) {
            }
            if (existingpass.length() < 3) {
            }

            // Runs only when getAllCards returned a cursor.
            AccountCardServices services = AccountCardServices.getInstance();
            services.uploadCards(this);
        }
    }

    /**
     * Returns only the first line of the response body. Returns null when the URL is malformed,
     * when readLine hits end of stream, or when an IOException occurs.
     */
    private String getHttpResponse(String loc) {
        URL url = null;
        HttpURLConnection urlConn = null;
        String result = null;
        try {
            url = new URL(loc);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        if (url != null) {
            BufferedReader in = null;
            try {
                urlConn = (HttpURLConnection) url.openConnection();
                in = new BufferedReader(new InputStreamReader(urlConn.getInputStream()));
                result = in.readLine();

            } catch (IOException e) {
            } finally {
                // The connection is disconnected whether or not the read succeeded.
                closeQuietly(in);
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            }
        }
        return result;
    }

    /**
     * Refreshes UserInfo from preferences, then fetches the signed cards.json. If the response
     * does not parse as a JSON array, cards stays null and nothing happens.
     */
    private void updateGiftCard() {
        SharedPreferences pref = this.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        UserInfo.getInstance().setValues(pref);

        String url = ApiSignature.appendApiSignatureToUri(this, AppConstants.server_root_443 + "/cards.json");
        String response = ApacheHttpClient.httpGET(url);
        JSONArray cards = null;

        try {
            cards = new JSONArray(response);
        } catch (Exception ex) {

        }

        if (cards != null) {
            if (cards.length() > 0) {

                CCRecordMgmt ccRecordMgmt = new CCRecordMgmt();

                for (int i = 0; i < cards.length(); i++) {
                    // Each row has its own catch, so a missing key or a failed update skips only
                    // that row.
                    try {

                        JSONObject row = cards.getJSONObject(i);

                        boolean gift_card = row.getBoolean("gift_card");

                        if (gift_card == true) {
                            String barcode = row.getString("barcode");

                            Integer fkClubCards = row.getInt("program_id");

                            // Only gift cards that already exist locally, matched by both barcode
                            // and program_id, are updated; server cards with no local match are
                            // ignored.
                            CCRecord ccRecord = CCRecordMgmt.getCard(barcode, fkClubCards, this);

                            if (ccRecord != null) {

                                // The category defaults to 2000 when categories is absent. Because
                                // the next rule changes every value except 1000, a missing
                                // category ends as 3000. For example, position 1000 stays 1000,
                                // while position 5 becomes 3000.
                                int category = 2000;

                                JSONObject cat = row.optJSONObject("categories");
                                if (cat != null) {
                                    category = cat.getInt("position");
                                }

                                // anything other than 1000 becomes 3000
                                if (category != 1000) {
                                    category = 3000;
                                }

                                String pin = row.getString("pin");

                                // Ensure the pin is not null
                                if (pin == null || pin.length() == 0 || pin.equals("null")) {
                                    // The "null" text check catches a JSON null that getString
                                    // returned as a string. Empty and null pins are all stored as
                                    // "none".
                                    pin = "none";
                                }

                                // The current program id is copied into the previous field before
                                // the pin and category are saved under the same barcode.
                                ccRecord.setPreviousFkClubCards(ccRecord.getFkClubCards());
                                ccRecord.setPin(pin);
                                ccRecord.setCategory(category);
                                ccRecordMgmt.updateCardDB(ccRecord.getBarcode(), ccRecord, this);
                            }
                        }

                    } catch (Exception ex) {

                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result closes the router. Any other result starts the main pager again with
        // request code 1.
        if(resultCode == Activity.RESULT_CANCELED) {
            finish();
            return;
        }

        nextActivity = new Intent(this, MainFragmentPagerSupport.class);
        startActivityForResult(nextActivity, 1);
    }

    /**
     * Runs populateUpgradedDb off the UI thread. onPostExecute runs on the UI thread, so it can
     * dismiss pg and start nextActivity before finishing the router.
     */
    final class doUpgradeSyncTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... args) {
            populateUpgradedDb();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            pg.dismiss();

            // launch next activity
            startActivityForResult(nextActivity, 1);
            finish();

        }
    }

    /**
     * Same sequence as the card upgrade task, but it runs updateGiftCard in the background.
     */
    final class doUpgradeGiftCardSyncTask extends AsyncTask {
        @Override
        protected Object doInBackground(Object... args) {
            updateGiftCard();
            return null;
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            pg.dismiss();

            // launch next activity
            startActivityForResult(nextActivity, 1);
            finish();

        }
    }
}
