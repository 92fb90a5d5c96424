/*
 * Turns server action types and URLs into Android intents and launches them. The getIntent
 * overloads map an action type string, compared ignoring case, to a screen using either a numeric
 * id or, for circular listings, a string id. The ActionId overloads try the string route first and
 * fall back to the numeric one. handleAction starts the resulting screen or shows a toast, and
 * handleUrl opens custom-scheme links directly and signs any other URL before showing it in the
 * in-app web view.
 */
package com.calmera.express;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.ralnebex.kring.google.zxing.client.android.CardInfoActivity;
import com.calmera.activities.GenericWebView;
import com.calmera.api.models.ActionId;
import com.calmera.api.signature.ApiSignature;
import com.calmera.circulars.CircularListingActivity;
import com.calmera.shoppinglists.ShoppingListActivity;

public class DeepLinks {

	/**
	 * Returns null for any action type not listed. A null actionId becomes 0 for cards and offers,
	 * and the Long is narrowed to int, keeping only its low 32 bits.
	 */
	public static Intent getIntent(Context context, String actionType, Long actionId, String actionMeta){
		Intent i = null;

		if ("show_card_by_id".equalsIgnoreCase(actionType)) {
			i = CardInfoActivity.createLaunchableIntent(context, (actionId != null) ? (int)(long) actionId : 0);
		}
		else if ("show_offer".equalsIgnoreCase(actionType)) {
			i = OffersActivity.createIntent(context, (actionId != null) ? (int)(long)actionId : 0);
		}
		else if ("show_shopping_list".equalsIgnoreCase(actionType)) {
			i = new Intent(context, ShoppingListActivity.class);
			// Passed as a Long extra, which may be null.
			i.putExtra("serverId", actionId);
		}
		else if ("show_local_coupon".equalsIgnoreCase(actionType)) {
			i = OffersActivity.createIntentForLocalCoupon(context, actionId);
		}
		return i;
	}

	public static Intent getIntent(Context context, String actionType, String actionIdString) {
		Intent i = null;

		if ("show_circular_listing".equalsIgnoreCase(actionType)) {
			i = CircularListingActivity.createIntent(context, actionIdString);
		}

		return i;
	}

	public static Intent getIntent(Context context, String actionType, ActionId actionId){
		return getIntent(context, actionType, actionId, null);
	}

	public static Intent getIntent(Context context, String actionType, ActionId actionId, String actionMeta) {
		// The string mapping is tried first; the numeric id is used only when that returns null.
		Intent i = getIntent(context, actionType, actionId.getString());
		if (i == null) {
			i = getIntent(context, actionType, actionId.getLong(), actionMeta);
		}

		return i;
	}

	public static void handleAction(Context context, String actionType, Long actionId, String actionMeta) {
	    Intent i = getIntent(context, actionType, actionId, actionMeta);

	    if (i != null) {
	    	context.startActivity(i);
	    }
	    else {
			// When no screen matches, the action type and id are shown as a short toast instead of
			// starting anything.
			Toast.makeText(context, actionType + ", " + actionId, Toast.LENGTH_SHORT).show();
	    }
	};
	
    public static void handleUrl(Context context, String url) {
    	handleUrl(context, url, "");
    }
    
    public static void handleUrl(Context context, String url, String title) {
    	Intent i;
    	// A null url does nothing.
    	if(url != null) {			    		
    		Uri uri = Uri.parse(url);
    		// These two schemes go straight to the system as an ACTION_VIEW intent; any other URL
    		// opens in the app's web view.
    		if("keyring".equalsIgnoreCase(uri.getScheme()) || "dalsavik".equalsIgnoreCase(uri.getScheme())) {
    			i = new Intent(Intent.ACTION_VIEW, uri);
    			context.startActivity(i);
    		}
    		else {
    			// Only URLs bound for the web view get the API signature appended.
    			url = ApiSignature.appendApiSignatureToUri(context, uri).toString();
    			i = new Intent(context, GenericWebView.class);
	            i.putExtra("coupon_url", url);
	            i.putExtra("EXTRA_TITLE", title);
	            context.startActivity(i);
    		}
    	}
    }
}
