/*
 * Copies the display fields of one Card into public fields that the card selector rows read.
 */
package com.calmera.home.card_selector;

import com.calmera.db.entities.Card;
import com.calmera.utilities.StringUtils;

public class CardSelectorItem {
    public long cardId;
    public String barcode;
    public String title;
    public String description;
    public String logoUrl;
    public String frontPhotoUrl;
    public String backPhotoUrl;

    /**
     * A null card leaves cardId at 0 and every text field null; otherwise each text field comes
     * from StringUtils.nonNullString with the card's value and the field's current value, which is
     * still null here.
     */
    public CardSelectorItem(Card card) {
        if (card != null) {
            cardId = card.getId();
            barcode = StringUtils.nonNullString(card.getBarcode(), barcode);
            title = StringUtils.nonNullString(card.getTitle(), title);
            description = StringUtils.nonNullString(card.getDescription(), description);
            logoUrl = StringUtils.nonNullString(card.getLogoUrl(), logoUrl);
            frontPhotoUrl = StringUtils.nonNullString(card.getFrontPhoto(), frontPhotoUrl);
            backPhotoUrl = StringUtils.nonNullString(card.getBackPhoto(), backPhotoUrl);
        }
    }
}
