package com.calmera.card_info;

import android.net.Uri;

import com.calmera.db.entities.Card;
import com.calmera.db.entities.Retailer;
import com.calmera.utilities.AppConstants;

/**
 * What the more-screen shows for one store and its card (null for a store followed without a
 * card): the card's fields and the server pages for notes, phone number, store map, website and
 * program details (the paths of WebViewLauncher), which open in GenericWebView.
 */
public class RetailerCardAdapter {

    private final Retailer retailer;
    private final Card card;

    public RetailerCardAdapter(Retailer retailer, Card card) {
        this.retailer = retailer;
        this.card = card;
    }

    public boolean hasCard() {
        return card != null;
    }

    public long getCardId() {
        return hasCard() ? card.getId() : 0L;
    }

    public Card getCard() {
        return card;
    }

    public String getBarcode() {
        return hasCard() ? card.getBarcode() : null;
    }

    public String getRetailerName() {
        return retailer == null ? "" : retailer.getName();
    }

    public long getProgramId() {
        return hasCard() ? card.getProgramId() : 0L;
    }

    public String getNotesUrl() {
        return cardUrl("/cards/1/notes");
    }

    public String getPhoneNumberUrl() {
        return cardUrl("/cards/1/phone_number");
    }

    public String getMapUrl() {
        return cardUrl("/cards/1/store_locator");
    }

    public String getWebsiteUrl() {
        return cardUrl("/cards/1/redirect_to_website");
    }

    public String getDetailsUrl() {
        return AppConstants.server_root_443 + "/programs/" + getProgramId() + "/how_it_works";
    }

    /**
     * The card pages name the card by barcode and program id, as WebViewLauncher does, and the
     * store by its retailer id.
     */
    private String cardUrl(String path) {
        final Uri.Builder builder = Uri.parse(AppConstants.server_root_443 + path).buildUpon();
        if (hasCard()) {
            builder.appendQueryParameter("card[barcode]", getBarcode());
            builder.appendQueryParameter("card[program_id]", Long.toString(getProgramId()));
        }
        if (retailer != null) {
            builder.appendQueryParameter("retailer_id", Long.toString(retailer.getId()));
        }
        return builder.build().toString();
    }
}
