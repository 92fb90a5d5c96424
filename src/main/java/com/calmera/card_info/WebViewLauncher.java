/*
 * Builds a server URL for one card action and opens it in GenericWebView. The action name goes
 * through card_targets.toVal, and each known action appends its path and passes the URL through
 * ApiSignature.appendApiSignatureToUri. Every action but TIPS then adds the card's barcode and
 * program id; MAPS also adds a rounded cached location and extra intent fields for the map page.
 * The URL travels as the "coupon_url" extra, and the activity starts only when NetworkServices
 * reports a connection, otherwise a toast is shown.
 */
package com.calmera.card_info;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.widget.Toast;

import com.calmera.activities.GenericWebView;
import com.calmera.api.signature.ApiSignature;
import com.calmera.location.LocationData;
import com.calmera.workers.CurrentLocationWorker;
import com.calmera.utilities.AppConstants;
import com.calmera.utilities.NetworkServices;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Launches an activity that displays a particular webpage on our server.
 */

public class WebViewLauncher {

    public enum card_targets {
        MAPS, TIPS, WEBSITE, DIALER, NOTES, NOVALUE;

        /**
         * Matching is exact and case-sensitive on the constant name; any failure, such as "maps",
         * an unknown name or null, gives NOVALUE, which falls to the default branch and opens the
         * bare server root without a signature.
         */
        public static card_targets toVal(String str) {
            try {
                return valueOf(str);
            } catch (Exception e) {
                return NOVALUE;            // For error "NOVALUE"
            }
        }
    }


    int cardProgramId;
    String barcodeNumber;    // Need this to make URL

    public WebViewLauncher(String barcode, int pid) {
        barcodeNumber = barcode;
        cardProgramId = pid;
    }

    public void launch_webview_with_params(final Context context, String target, final String subTarget) {
        Intent i = new Intent(context, GenericWebView.class);
        String target_url = AppConstants.server_root_443;
        switch (card_targets.toVal(target)) {
            case MAPS:
                // Use the cached location if there is one
                double latitude = 0.0;
                double longitude = 0.0;

                // With no cached location, latitude and longitude stay 0.0 and are still sent,
                // ending up as "0.0".
                LocationData locationData = CurrentLocationWorker.Companion.getCachedLocationData(context);
                Location cachedLocation = locationData.getLocation();

                if (null != cachedLocation) {
                    latitude = cachedLocation.getLatitude();
                    longitude = cachedLocation.getLongitude();
                }

                // Round off lat and lng to four decimal points
                DecimalFormat deci_fmt = new DecimalFormat("0.0000", new DecimalFormatSymbols(Locale.US));
                // Locale.US fixes '.' as the decimal separator so Double.valueOf can parse the
                // formatted text; formatting and reparsing drops trailing zeros, e.g. 40.712776
                // becomes "40.7128", while 51.5 becomes "51.5000" and then "51.5".
                String lat = Double.toString(Double.valueOf(deci_fmt.format(latitude)));
                String lon = Double.toString(Double.valueOf(deci_fmt.format(longitude)));

                target_url += "/cards/1/store_locator";
                target_url = ApiSignature.appendApiSignatureToUri(context, target_url);
                // Card parameters are appended after the signing call, so they are not part of
                // what appendApiSignatureToUri receives; WEBSITE, DIALER and NOTES follow the same
                // order.
                target_url += "&card[barcode]=" + URLEncoder.encode(barcodeNumber) + "&card[program_id]=" + Integer.toString(cardProgramId) + "&lat=" + lat + "&lon=" + lon;
                i.putExtra("check_map_locations", true);
                i.putExtra("card_program_id", Integer.toString(cardProgramId));
                i.putExtra("lat", lat);
                i.putExtra("lon", lon);
                i.putExtra("card_barcode", barcodeNumber);
                i.putExtra("zoom_level", true);
                break;
            case TIPS:
                // TIPS only needs the program id in the path and sends no card parameters.
                target_url += "/programs/" + Integer.toString(cardProgramId) + "/how_it_works";
                target_url = ApiSignature.appendApiSignatureToUri(context, target_url);
                break;
            case WEBSITE:
                // subTarget is URL-encoded and becomes part of the signed URL, ahead of the
                // card parameters.
                target_url += "/cards/1/redirect_to_website?destination=" + URLEncoder.encode(subTarget);
                target_url = ApiSignature.appendApiSignatureToUri(context, target_url);
                target_url += "&card[barcode]=" + URLEncoder.encode(barcodeNumber) + "&card[program_id]=" + Integer.toString(cardProgramId);
                break;
            case DIALER:
                target_url += "/cards/1/phone_number";
                target_url = ApiSignature.appendApiSignatureToUri(context, target_url);
                target_url += "&card[barcode]=" + URLEncoder.encode(barcodeNumber) + "&card[program_id]=" + Integer.toString(cardProgramId);
                break;
            case NOTES:
                target_url += "/cards/1/notes";
                target_url = ApiSignature.appendApiSignatureToUri(context, target_url);
                target_url += "&card[barcode]=" + URLEncoder.encode(barcodeNumber) + "&card[program_id]=" + Integer.toString(cardProgramId);
                break;
            default:
                break;
        }

        // Every branch, including NOVALUE, reaches this point with some URL, so the intent always
        // carries coupon_url.
        i.putExtra("coupon_url", target_url);
        i.putExtra("back_button_label", "Card More");
        if (NetworkServices.connected_to_internet(context))
            context.startActivity(i);
        else
            Toast.makeText(context, "Network Connection Required", Toast.LENGTH_LONG).show();
    }
}
