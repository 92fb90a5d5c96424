package com.calmera.deep_links;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calmera.activities.GenericWebView;
import com.calmera.blink_search.SearchActivity;
import com.calmera.card_info.CardInfoActivity;
import com.calmera.home.HomeActivity;
import com.calmera.message_center.MessageCenterActivity;
import com.calmera.shoppinglists.ShoppingListsActivity;

import java.util.List;

/**
 * Maps the app's own deep links (keyring://HOST/...) to its screens. The hosts are those the
 * older ExternalIntents handled; hosts whose screens the app no longer has (programs, coupons,
 * circulars, express, ...) and unknown ones open home.
 */
public class DeepLinks {

    /**
     * Card id of a keyring://card_id/{id} link. Home opens that card once its cards list is shown,
     * then sets this back to 0.
     */
    public static long cachedCardId = 0;

    public static Intent getIntent(Context context, Uri uri) {
        String host = uri.getHost();
        List<String> params = uri.getPathSegments();

        if ("shopping_lists".equalsIgnoreCase(host)) {
            return ShoppingListsActivity.createIntent(context);
        } else if ("web_view".equalsIgnoreCase(host)) {
            String url = uri.getQueryParameter("url");
            if (url != null && url.length() > 0) {
                return GenericWebView.createIntent(context, url);
            }
        } else if ("card".equalsIgnoreCase(host)) {
            // path segments: barcode number, program id
            if (params.size() > 1 && !"null".equals(params.get(0))) {
                return CardInfoActivity.createLaunchableIntent(context, params.get(0), parseLong(params.get(1)));
            }
        } else if ("card_id".equalsIgnoreCase(host)) {
            // path segments: card id, then an optional reason
            if (params.size() > 0) {
                cachedCardId = parseLong(params.get(0));
            }
        } else if ("search".equalsIgnoreCase(host)) {
            return SearchActivity.createIntent(context, "deep_link");
        } else if ("search_query".equalsIgnoreCase(host)) {
            return SearchActivity.createIntent(context, "deep_link", uri.getQueryParameter("q"));
        } else if ("messages".equalsIgnoreCase(host)) {
            return new Intent(context, MessageCenterActivity.class);
        }
        return HomeActivity.createIntent(context);
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
