/*
 * Fetches one pending notification from the server on a background thread and shows it as a
 * status-bar notification whose tap opens a screen chosen by the notification's action string.
 * poll_for_notifications first makes sure the programs database exists, then the worker thread
 * reads the "UserInfo" preferences and the default preferences for the enable, sound, vibrate and
 * ringtone settings. Each recognised action builds an Intent with its own extras, and several also
 * set the static MainFragmentPagerSupport.tabPosition. The "sync_cards" action instead runs
 * accountSync, which downloads card data and rewrites matching local card records, and shows no
 * notification. registerC2DM is a separate static helper that sends a push registration request.
 */
package com.calmera.utilities;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ralnebex.kring.google.zxing.client.android.Activity_Router;
import com.ralnebex.kring.google.zxing.client.android.CardInfoActivity;
import com.ralnebex.kring.google.zxing.client.android.MessageListActivity;
import com.calmera.R;
import com.calmera.activities.GenericWebView;
import com.calmera.api.KeyRingApiException;
import com.calmera.api.NotificationsApi;
import com.calmera.api.models.ActionId;
import com.calmera.api.signature.ApiSignature;
import com.calmera.circulars.CircularActivity;
import com.calmera.db.CCRecord;
import com.calmera.db.CCRecordMgmt;
import com.calmera.express.KeyRingExpressActivity;
import com.calmera.main_slider.MainFragmentPagerSupport;
import com.calmera.search.SearchActivity;
import com.calmera.shoppinglists.ShoppingListActivity;
import com.calmera.user.AccountCardServices;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit.RetrofitError;

public class NotificationServices {

    /**
     * Returns at once; the request, the parsing and the notification all happen on the thread
     * started at the end, so callers get no result or error back.
     */
    public void poll_for_notifications(final Context context) {
        // Runs on the calling thread before the worker starts, so the programs database is in
        // place before any card or program lookup below.
        Activity_Router.createProgramsDatabase(context);

        // Captured as final so the worker thread can read the push registration id and write the
        // interval and offer reset values.
        final SharedPreferences pref = context.getSharedPreferences("UserInfo", Context.MODE_PRIVATE);

        Thread json_t = new Thread() {
            public void run() {
                NotificationsApi.Client client = new NotificationsApi.Client(context);
                NotificationsApi.NotificationData notificationData;

                try {
                    // On KeyRingApiException the error and its wrapped Retrofit error are both
                    // logged and the thread returns, so no notification is shown and the stored
                    // interval is left as it was.
                    notificationData = client.getNotification();
                } catch (KeyRingApiException e) {
                    Crashlytics.log("Error getting notification");
                    e.printStackTrace();
                    Crashlytics.logException(e);
                    RetrofitError retrofitError = e.getRetrofitError();
                    retrofitError.printStackTrace();
                    Crashlytics.logException(retrofitError);
                    return;
                }

                String c2dm = pref.getString("c2dm_registration_id", "");
                // The polling interval is stored only when the device has no push registration id,
                // that is when the stored value is absent, empty or "none".
                if (c2dm == null || c2dm.equals("") || c2dm.equals("none")) {
                    try {
                        String intervalString = notificationData.android_notification_interval;
                        // A null or non-numeric interval string throws here, is logged, and leaves
                        // the previous "notification_interval" value unchanged.
                        long interval = Long.parseLong(intervalString);
                        pref.edit().putLong("notification_interval", interval).apply();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }

                // Only the combined notification from the response is used; a missing one ends the
                // thread without showing anything.
                NotificationsApi.NotificationData.Notification notification_obj = notificationData.combined;

                if (notification_obj != null) {
                    String header = notification_obj.header;
                    String body = notification_obj.content;
                    String action = notification_obj.action;
                    // All three of header, content and action are required; if any is null nothing
                    // is shown and the offer reset below does not happen.
                    if (header != null && body != null && action != null) {
                        boolean notification_master, bool_sound, bool_vibrate;
                        String ringtonePreference;
                        SharedPreferences app_preferences = PreferenceManager.getDefaultSharedPreferences(context);
                        // Each switch defaults to true, so a user who has never opened the
                        // settings gets notifications with sound and vibration.
                        notification_master = app_preferences.getBoolean("notification_master", true);
                        bool_sound = app_preferences.getBoolean("notification_sound", true);
                        bool_vibrate = app_preferences.getBoolean("notification_vibrate", true);
                        // Without a stored choice the sound falls back to the system default
                        // notification sound.
                        ringtonePreference = app_preferences.getString("Ringtone", Settings.System.DEFAULT_NOTIFICATION_URI.toString());
                        ActionId actionId = notification_obj.action_id;
                        // With the master switch off the whole branch is skipped, including the
                        // "last_offer_get" reset.
                        if (notification_master) {//If notifications are enabled
                            NotificationManager mManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            Intent nextActivity = null;

                            // Actions are matched without regard to case, and the first matching
                            // branch decides the target screen.
                            if (action.equalsIgnoreCase("show_enrollment")) {//If user needs to enroll
                                String action_meta = notification_obj.action_meta;
                                nextActivity = new Intent(context, MainFragmentPagerSupport.class);
                                // action_meta is placed as a raw query string and the program id
                                // comes from the ActionId's string form, then the whole URL is
                                // signed before being passed as "coupon_url".
                                String tgt_url = ApiSignature.appendApiSignatureToUri(context, AppConstants.server_root_443 + "/mobile_programs/enrollments/new?" + action_meta + "&program_id=" + actionId);
                                nextActivity.putExtra("coupon_url", tgt_url);
                                nextActivity.putExtra("show_zoom", false);
                                nextActivity.putExtra(MainFragmentPagerSupport.KEY_NAV_BAR_TAB_POSITION, MainFragmentPagerSupport.POSITION_PROGRAMS);
                                // Besides the intent extra, the static tab position is set so the
                                // pager opens on the programs tab even if it reads the static
                                // value rather than the extra.
                                MainFragmentPagerSupport.tabPosition = MainFragmentPagerSupport.POSITION_PROGRAMS;
                            } else if (action.equalsIgnoreCase("show_card")) {//If this is a card notification
                                CCRecordMgmt _ccRecordMgmt = new CCRecordMgmt();
                                Cursor c = _ccRecordMgmt.getAllCards(context);
                                nextActivity = new Intent(context, CardInfoActivity.class);
                                // Cards are matched on their "fkClubCards" program key rather than
                                // on their own id.
                                int targetProgramId = actionId.getInteger();
                                // Every row whose program key matches writes the extras, so if two
                                // cards share the program the last row wins; with no match
                                // CardInfoActivity opens without a barcode.
                                if (c.moveToFirst()) {
                                    String barcode = "";
                                    int barcode_index = c.getColumnIndex("cc_barcode");
                                    int program_key_index = c.getColumnIndex("fkClubCards");
                                    do {
                                        barcode = c.getString(barcode_index);
                                        int program_key_id = c.getInt(program_key_index);
                                        if (program_key_id == targetProgramId) {
                                            nextActivity.putExtra("barcodeNumber", barcode);
                                            nextActivity.putExtra("program_id", targetProgramId);
                                            nextActivity.putExtra("fromWidget", true);
                                        }
                                    } while (c.moveToNext());
                                }
                                // The cursor is closed on both paths, whether or not it had rows.
                                c.close();
                            } else if (action.equalsIgnoreCase("show_card_by_id")) {//If this is a card notification using the card's ID
                                CCRecordMgmt _ccRecordMgmt = new CCRecordMgmt();
                                Cursor c = _ccRecordMgmt.getAllCards(context);
                                nextActivity = new Intent(context, CardInfoActivity.class);
                                // Same scan as "show_card" but matched on the "cc_card_id" column,
                                // with the id passed as "card_id" instead of "program_id".
                                int targetCardId = actionId.getInteger();
                                if (c.moveToFirst()) {
                                    String barcode = "";
                                    int barcode_index = c.getColumnIndex("cc_barcode");
                                    int id_key_index = c.getColumnIndex("cc_card_id");
                                    do {
                                        barcode = c.getString(barcode_index);
                                        int cardId = c.getInt(id_key_index);
                                        if (cardId == targetCardId) {
                                            nextActivity.putExtra("barcodeNumber", barcode);
                                            nextActivity.putExtra("card_id", targetCardId);
                                            nextActivity.putExtra("fromWidget", true);
                                        }
                                    } while (c.moveToNext());
                                }
                                // Closed once the scan finishes, as in the "show_card" branch.
                                c.close();
                            } else if (action.equalsIgnoreCase("show_messages")) {
                                nextActivity = new Intent(context, MessageListActivity.class);
                                // Only a flag extra is passed, so the message list opens without a
                                // preselected message.
                                nextActivity.putExtra("launch_external", true);
                            } else if (action.equalsIgnoreCase("show_cards")) {//If this is a cards alert
                                nextActivity = new Intent(context, MainFragmentPagerSupport.class);
                                nextActivity.putExtra(MainFragmentPagerSupport.KEY_NAV_BAR_TAB_POSITION, MainFragmentPagerSupport.POSITION_CARD_LIST);
                                MainFragmentPagerSupport.tabPosition = MainFragmentPagerSupport.POSITION_CARD_LIST;
                            } else if (action.equalsIgnoreCase("show_programs")) {
                                nextActivity = new Intent(context, MainFragmentPagerSupport.class);
                                nextActivity.putExtra(MainFragmentPagerSupport.KEY_NAV_BAR_TAB_POSITION, MainFragmentPagerSupport.POSITION_PROGRAMS);
                                MainFragmentPagerSupport.tabPosition = MainFragmentPagerSupport.POSITION_PROGRAMS;
                            } else if (action.equalsIgnoreCase("show_offers")) {//If this is a offers alert
                                nextActivity = new Intent(context, MainFragmentPagerSupport.class);
                                nextActivity.putExtra(MainFragmentPagerSupport.KEY_NAV_BAR_TAB_POSITION, MainFragmentPagerSupport.POSITION_COUPONS);
                                MainFragmentPagerSupport.tabPosition = MainFragmentPagerSupport.POSITION_COUPONS;
                            } else if (action.equalsIgnoreCase("show_offer")) {//If this is a offer notification
                                // The offer id travels as an int extra alongside the coupons tab
                                // position.
                                int couponId = actionId.getInteger();
                                nextActivity = new Intent(context, MainFragmentPagerSupport.class);
                                nextActivity.putExtra(MainFragmentPagerSupport.KEY_NAV_BAR_TAB_POSITION, MainFragmentPagerSupport.POSITION_COUPONS);
                                MainFragmentPagerSupport.tabPosition = MainFragmentPagerSupport.POSITION_COUPONS;
                                nextActivity.putExtra("offer_id", couponId);
                            } else if (action.equalsIgnoreCase("show_circulars")) {//If this is a circular alert
                                nextActivity = new Intent(context, MainFragmentPagerSupport.class);
                                nextActivity.putExtra(MainFragmentPagerSupport.KEY_NAV_BAR_TAB_POSITION, MainFragmentPagerSupport.POSITION_CIRCULARS);
                                MainFragmentPagerSupport.tabPosition = MainFragmentPagerSupport.POSITION_CIRCULARS;
                            } else if (action.equalsIgnoreCase("show_circular")) {//If this is a circular alert
                                // The circular id travels as an int extra alongside the circulars
                                // tab position.
                                int circularId = actionId.getInteger();
                                nextActivity = new Intent(context, MainFragmentPagerSupport.class);
                                nextActivity.putExtra(MainFragmentPagerSupport.KEY_NAV_BAR_TAB_POSITION, MainFragmentPagerSupport.POSITION_CIRCULARS);
                                MainFragmentPagerSupport.tabPosition = MainFragmentPagerSupport.POSITION_CIRCULARS;
                                nextActivity.putExtra("circular_id", circularId);
                            } else if (action.equalsIgnoreCase("show_native_circular")) {
                                String actionMeta = notification_obj.action_meta;
                                if (actionMeta != null && actionMeta.length() > 0) {
                                    // action_meta is expected as "view,url"; for example
                                    // "grid,feed.json" gives defaultView "grid" and dataSourceUrl
                                    // "feed.json", and any further comma parts are ignored.
                                    String[] actionMetaParts = TextUtils.split(actionMeta, ",");
                                    // With a missing, empty or one-part action_meta, nextActivity
                                    // stays null and the fallback below opens Activity_Router
                                    // instead.
                                    if (2 <= actionMetaParts.length) {

                                        String defaultView = actionMetaParts[0];
                                        String dataSourceUrl = actionMetaParts[1];

                                        nextActivity = CircularActivity.makeLaunchableIntent(context, dataSourceUrl, defaultView);
                                        // Marks the circular screen so that leaving it returns to
                                        // the circulars list.
                                        nextActivity.putExtra("should_go_back_to_circulars", true);

                                    }
                                }
                            } else if (action.equalsIgnoreCase("show_shopping_lists")) {//If this is a shopping list alert
                                nextActivity = new Intent(context, MainFragmentPagerSupport.class);
                                nextActivity.putExtra(MainFragmentPagerSupport.KEY_NAV_BAR_TAB_POSITION, MainFragmentPagerSupport.POSITION_SHOPPING_LISTS);
                                MainFragmentPagerSupport.tabPosition = MainFragmentPagerSupport.POSITION_SHOPPING_LISTS;
                            } else if (action.equalsIgnoreCase("show_shopping_list")) {//If this is a shopping list alert
                                // Shopping lists are addressed by their server id as a long,
                                // unlike the int ids used by the other actions.
                                long shoppingListServerId = actionId.getLong();
                                nextActivity = ShoppingListActivity.buildIntentWithServerId(context, shoppingListServerId);
                                // Sets the tab position without an intent extra, since the
                                // shopping list intent comes from ShoppingListActivity's own
                                // builder.
                                MainFragmentPagerSupport.tabPosition = MainFragmentPagerSupport.POSITION_SHOPPING_LISTS;
                            } else if (action.equalsIgnoreCase("sync_cards")) {//If this is a sync cards alert
                                // The card sync runs on this same worker thread and the return
                                // skips the notification, the offer reset and the notify call.
                                accountSync(context);
                                return;
                            } else if (action.equalsIgnoreCase("express")) {//If this is a keyring express alert
                                nextActivity = new Intent(context, KeyRingExpressActivity.class);
                            } else if (action.equalsIgnoreCase("search")) {//If this is a search alert
                                nextActivity = SearchActivity.createIntent(context, "notification");
                            } else if (action.equalsIgnoreCase("search_query")) {//If this is a search alert with query
                                String searchQuery = notification_obj.action_meta;
                                // action_meta is used unchanged as the search text, with
                                // "notification" as the search origin.
                                nextActivity = SearchActivity.createIntent(context, "notification", searchQuery);
                            } else if (action.equalsIgnoreCase("display_url")) {//If this notification opens a link
                                String url = notification_obj.action_meta;
                                nextActivity = new Intent(context, GenericWebView.class);
                                // The link from action_meta is shown inside the app's web view
                                // with zoom on and sharing and external launch off.
                                nextActivity.putExtra("coupon_url", url);
                                nextActivity.putExtra("show_zoom", true);
                                nextActivity.putExtra("show_share", false);
                                nextActivity.putExtra("launch_external", false);
                                nextActivity.putExtra("back_button_label", "");
                            } else {
                                // Any unrecognised action still shows the notification, but
                                // tapping it only opens the app's router screen.
                                nextActivity = new Intent(context, Activity_Router.class);//If this notification opens the app only
                            }
                            // Catches the "show_native_circular" case that left nextActivity
                            // unset, so the notification always has a target.
                            if (nextActivity == null) {
                                nextActivity = new Intent(context, Activity_Router.class);
                            }
                            // Request code 0 is used for every notification this method posts.
                            PendingIntent contentIntent = PendingIntent.getActivity(context.getApplicationContext(), 0,
                                    nextActivity, Intent.FLAG_ACTIVITY_NEW_TASK);
                            Notification notification = (new NotificationCompat.Builder(context))
                                    .setSmallIcon(R.mipmap.ic_notification_legacy)
                                    .setTicker("Key Ring Notification")
                                    .setContentTitle(header)
                                    .setContentText(body)
                                    .setContentIntent(contentIntent)
                                    .setColor(context.getResources().getColor(R.integer.notification_accent_color))
                                    .build();
                            // Auto cancel removes the notification from the status bar once the
                            // user taps it.
                            notification.flags |= Notification.FLAG_AUTO_CANCEL;
                            if (bool_sound) {
                                // The stored ringtone string is parsed as a URI; with sound turned
                                // off no sound is set at all.
                                notification.sound = Uri.parse(ringtonePreference);
                            }
                            if (bool_vibrate) {
                                // Vibration is added to the notification defaults only when the
                                // user setting allows it.
                                notification.defaults |= Notification.DEFAULT_VIBRATE;
                            }
                            //Code to reset offers
                            pref.edit().putLong("last_offer_get", 1).apply();
                            // The fixed id 0 means each new notification replaces the one shown
                            // before it rather than stacking up.
                            mManager.notify(0, notification);
                        }
                    }
                }
            }
        };
        json_t.start();
    }

    /**
     * Starts the registration service with the app's identity and a sender id; this call does not
     * return the resulting registration id.
     */
    public static void registerC2DM(Context context) {
        Log.d("KR", "registerC2DM");

        Intent intent = new Intent("com.google.android.c2dm.intent.REGISTER");
        // The "app" extra carries an empty broadcast PendingIntent, which identifies this package
        // to the registration service.
        intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
        intent.putExtra("sender", "YOUR_C2DM_SENDER_ID");
        context.startService(intent);
    }

    /**
     * Sends the local card id list to the server, then updates each local card the server returns
     * with its barcode, program, category, pin and trim settings.
     */
    private void accountSync(Context context) {
        CCRecordMgmt _ccRecordMgmt = new CCRecordMgmt();
        String cardList = _ccRecordMgmt.getCardIdList(context);
        String url = ApiSignature.appendApiSignatureToUri(context, AppConstants.server_root_443 + "/cards.json?local_ids=" + cardList);
        // A blocking HTTP GET; it is called only from the poll worker thread, never from the UI
        // thread.
        String response = ApacheHttpClient.httpGET(url);
        JSONArray cards = null;
        try {
            // A response that is not a JSON array is logged and leaves cards null, so no local
            // card is changed.
            cards = new JSONArray(response);
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        // An empty array also leaves every local card as it was.
        if (cards != null && cards.length() > 0) {
            _ccRecordMgmt = new CCRecordMgmt();
            AccountCardServices accountCardServices = new AccountCardServices();
            for (int i = 0; i < cards.length(); i++) {
                // Each card has its own try block, so one card with a missing field is skipped
                // while the rest are still updated.
                try {
                    JSONObject row = cards.getJSONObject(i);
                    Integer _id = row.getInt("id");
                    String barcode = row.getString("barcode");
                    String store_name = row.getString("user_program_title");
                    String personal_note = row.getString("user_description");
                    String store_type = "";
                    Integer fkClubCards = row.getInt("program_id");
                    String barcodetype = row.getString("format");
                    JSONObject trim = row.getJSONObject("trim");
                    int hideFirstDigits = trim.getInt("trim_front");
                    int hideLastDigits = trim.getInt("trim_back");
                    String logoURL = row.getString("cdn_logo");
                    boolean has_card = row.getBoolean("has_card");
                    // Category 2000 is the starting value, and the "categories" position replaces
                    // it whenever that object is present.
                    int category = 2000;
                    JSONObject cat = row.getJSONObject("categories");
                    if (cat != null) {
                        category = cat.getInt("position");
                    }
                    boolean gift_card = row.getBoolean("gift_card");
                    // Gift cards move to category 3000 unless their category is 1000; for example
                    // a gift card at position 500 becomes 3000, while one at 1000 stays 1000.
                    if (gift_card && category != 1000) {
                        category = 3000;
                    }
                    String pin = row.getString("pin");
                    // A gift card with an empty pin, or the text "null", gets "none"; a gift card
                    // with a real pin keeps it; any other card gets an empty pin.
                    if (gift_card && (pin == null || pin.length() == 0 || pin.equals("null"))) {
                        pin = "none";
                    } else if (gift_card == false) {
                        pin = "";
                    }
                    // An empty or "null" format becomes "NONE", which later decides whether a
                    // barcode image is recorded.
                    if (barcodetype == null || barcodetype.equalsIgnoreCase("") || barcodetype.equalsIgnoreCase("null")) {
                        barcodetype = "NONE";
                    }

                    // Only cards already stored locally under this id are updated; cards the
                    // server returns that have no local record are skipped.
                    CCRecord ccRecord = CCRecordMgmt.getCard(_id.intValue(), context);
                    if (ccRecord != null) {
                        String priorBarcode = ccRecord.getBarcode();
                        String priorBarcodeType = ccRecord.getBarcodeType();
                        // A changed barcode or barcode type regenerates both the barcode image and
                        // the logo; otherwise only a program change refreshes the logo.
                        if ((priorBarcode != null && !priorBarcode.equals(barcode)) ||
                                (priorBarcodeType != null && !priorBarcodeType.equals(barcodetype))) {
                            //The barcode has changed, so the image needs to be updated
                            AccountCardServices.saveBarcodeImage(barcode, barcodetype, fkClubCards, context);
                            accountCardServices.saveLogoImage(barcode, fkClubCards, store_name, logoURL, context);
                        } else {
                            if (fkClubCards.intValue() != ccRecord.getFkClubCards()) {
                                accountCardServices.saveLogoImage(barcode, fkClubCards, store_name, logoURL, context);
                            }
                        }
                        ccRecord.setBarcode(barcode);
                        // For "NONE" cards the image flag and filename are left as they were,
                        // since no barcode image is drawn.
                        if (!barcodetype.equals("NONE")) {
                            ccRecord.setHasImage("YES");
                            ccRecord.setBarcodeimage(AccountCardServices.getBarcodeImageFilename(barcode, fkClubCards));
                        }
                        ccRecord.setLogo(AccountCardServices.getLogoImageFilename(barcode, fkClubCards));
                        ccRecord.setStoreName(store_name);
                        ccRecord.setStoreType(store_type);
                        ccRecord.set_ID(_id);
                        ccRecord.setCardId(_id);
                        ccRecord.setPersonalNote(personal_note);
                        // The old program key is saved before it is overwritten; reversing these
                        // two calls would record the new key as the previous one.
                        ccRecord.setPreviousFkClubCards(ccRecord.getFkClubCards());
                        ccRecord.setFkClubCards(fkClubCards);
                        ccRecord.setBarcodeType(barcodetype);
                        ccRecord.setHideFirstDigits(hideFirstDigits);
                        ccRecord.setHideLastDigits(hideLastDigits);
                        ccRecord.setHasPhysicalCard(has_card ? 1 : 0);
                        ccRecord.setCategory(category);
                        ccRecord.setPin(pin);
                        // The barcode read before the update is passed along with the updated
                        // record, because the record's own barcode has already been replaced.
                        _ccRecordMgmt.updateCardDB(priorBarcode, ccRecord, context);
                    }
                } catch (Exception e) {
                    // Errors are printed and the loop moves on to the next card.
                    e.printStackTrace();
                }
            }
        }
    }
}
