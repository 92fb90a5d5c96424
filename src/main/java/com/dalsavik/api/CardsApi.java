/*
 * Retrofit interface for card logo and card photo endpoints, each returning an RxJava Observable
 * of the full HTTP response. A CardLogoData body carries base64 JPEG data as a data URI, and
 * CardLogoResponse models the reply for both the logo update and the logo delete. PhotoLabel
 * supplies the label query value for the photo delete.
 */
package com.dalsavik.api;

import com.dalsavik.api.rx.IgnoredResponse;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface CardsApi {
    @SuppressWarnings({"UnusedDeclaration"})
    enum PhotoLabel {
        FRONT("front"),
        BACK("back");

        final String label;

        PhotoLabel(String label) {
            this.label = label;
        }

        // Retrofit turns @Query values into strings with toString by default, so the URL gets
        // label=front or label=back rather than the constant name.
        @Override
        public String toString() {
            return label;
        }
    }

    @SuppressWarnings({"UnusedDeclaration"})
    class CardLogoResponse {
        public Card card;

        public CardLogoResponse() {
            // Starts with an empty Card, so a reply without a card object still gives a non-null
            // card.
            card = new Card();
        }

        public static class Card {

            public long id;
            public String logo_url;

            public Card() {
                // Empty by default, so a reply that omits logo_url leaves an empty string rather
                // than null.
                this.logo_url = "";
            }
        } // end class Card

    } // end class CardLogoResponse

    /*
     * Update card logo
     */

    class CardLogoData {

        private static final String BASE64_DATA_PREFIX = "data:image/jpeg;base64,";
        @SuppressWarnings({"UnusedDeclaration"})
        public final String custom_logo;

        public CardLogoData(String base64) {
            // The prefix turns raw base64 into a JPEG data URI; for example, base64 abc becomes
            // data:image/jpeg;base64,abc.
            custom_logo = BASE64_DATA_PREFIX + base64;
        }
    }

    @PATCH("card_logos/{card_id}.json")
    Observable<Response<CardLogoResponse>> updateCardLogo(@Path("card_id") long cardId, @Body CardLogoData cardLogoData);

    /*
     * Delete card logo
     */

    @DELETE("card_logos/{card_id}.json")
    Observable<Response<CardLogoResponse>> deleteCardLogo(@Path("card_id") long cardId);

    /*
     * Delete card photo
     */

    @DELETE("cards/{card_id}/photos/1.json")
    Observable<Response<IgnoredResponse>> deleteCardPhoto(@Path("card_id") long cardId, @Query("label") PhotoLabel label);
}
