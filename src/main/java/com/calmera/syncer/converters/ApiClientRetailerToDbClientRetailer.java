/*
 * Maps a per-client retailer record from the API to a new database ClientRetailer. It copies
 * follow state, the can_follow and can_unfollow flags, enrollment details, savings text, distance,
 * and custom title and logo. It works as an RxJava Func1 or through the static convert.
 */
package com.calmera.syncer.converters;

import com.calmera.api.models.ClientRetailer;

import rx.functions.Func1;

public class ApiClientRetailerToDbClientRetailer implements Func1<ClientRetailer, com.calmera.db.entities.ClientRetailer> {

    public static com.calmera.db.entities.ClientRetailer convert(final ClientRetailer retailer) {
        return new ApiClientRetailerToDbClientRetailer().call(retailer);
    }

    @Override
    public com.calmera.db.entities.ClientRetailer call(final ClientRetailer apiRetailer) {
        final com.calmera.db.entities.ClientRetailer retailer = new com.calmera.db.entities.ClientRetailer();
        retailer.setId(apiRetailer.id);
        retailer.setGeneric(apiRetailer.generic);
        retailer.setFavorite(apiRetailer.favorite);
        retailer.setFollowed(apiRetailer.followed);
        retailer.setCanFollow(apiRetailer.can_follow);
        retailer.setCanUnfollow(apiRetailer.can_unfollow);
        retailer.setEnrollmentRequired(apiRetailer.enrollment_required);
        retailer.setEnrollmentViewUrl(apiRetailer.enrollment_view_url);
        retailer.setSavingsText(apiRetailer.savings_text);
        retailer.setDistance(apiRetailer.distance);
        retailer.setDescription(apiRetailer.description);
        retailer.setCustomTitle(apiRetailer.custom_title);
        retailer.setCustomLogoUrl(apiRetailer.custom_logo_url);

        return retailer;
    }
}
