/*
 * Turns an API card model into a new database Card entity by copying seventeen fields one to one.
 * Implementing Func1 lets it be passed to RxJava operators such as map, while convert gives the
 * same result for plain calls.
 */
package com.calmera.syncer.converters;

import com.calmera.api.models.Card;

import rx.functions.Func1;

public class ApiCardToDbCard implements Func1<Card, com.calmera.db.entities.Card> {

    /**
     * Builds a fresh converter on each call; because call keeps no state, this matches reusing one
     * instance.
     */
    public static com.calmera.db.entities.Card convert(final Card apiCard) {
        return new ApiCardToDbCard().call(apiCard);
    }

    @Override
    public com.calmera.db.entities.Card call(final Card apiCard) {
        final com.calmera.db.entities.Card card = new com.calmera.db.entities.Card();
        card.setId(apiCard.id);
        card.setActive(apiCard.active);
        card.setProgramId(apiCard.program_id);
        card.setRetailerId(apiCard.retailer_id);
        card.setTitle(apiCard.title);
        card.setDescription(apiCard.description);
        card.setBarcode(apiCard.barcode);
        card.setBarcodeType(apiCard.barcode_type);
        card.setLogoUrl(apiCard.logo_url);
        card.setPin(apiCard.pin);
        card.setGiftCard(apiCard.gift_card);
        card.setTrimFront(apiCard.trim_front);
        card.setTrimBack(apiCard.trim_back);
        card.setFrontPhoto(apiCard.front_photo);
        card.setBackPhoto(apiCard.back_photo);
        card.setViewUrl(apiCard.view_url);
        card.setMopubKeywords(apiCard.mopub_keywords);

        return card;
    }
}
