/*
 * Maps an API retailer's name, logo and view URLs, and its sign-up and "what is" text-and-link
 * pairs, onto a new database Retailer entity. It can be used as an RxJava Func1 or through the
 * static convert.
 */
package com.calmera.syncer.converters;

import com.calmera.api.models.Retailer;

import rx.functions.Func1;

public class ApiRetailerToDbRetailer implements Func1<Retailer, com.calmera.db.entities.Retailer> {

    public static com.calmera.db.entities.Retailer convert(final Retailer apiRetailer) {
        return new ApiRetailerToDbRetailer().call(apiRetailer);
    }

    @Override
    public com.calmera.db.entities.Retailer call(final Retailer apiRetailer) {
        final com.calmera.db.entities.Retailer retailer = new com.calmera.db.entities.Retailer();
        retailer.setId(apiRetailer.id);
        retailer.setName(apiRetailer.name);
        retailer.setLogoUrl(apiRetailer.logo_url);
        retailer.setViewUrl(apiRetailer.view_url);
        retailer.setSignUpText(apiRetailer.signup_text);
        retailer.setSignUpLink(apiRetailer.signup_link);
        retailer.setWhatIsText(apiRetailer.what_is_text);
        retailer.setWhatIsLink(apiRetailer.what_is_link);

        return retailer;
    }
}
