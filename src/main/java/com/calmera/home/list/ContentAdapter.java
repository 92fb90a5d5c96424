/*
 * Turns a retailer's circulars and coupons into exactly three image-URL slots for a row of deal
 * thumbnails. Each ContentAdapter holds one URL, taken from a Circular, a Coupon or a plain
 * string. buildContentAdapters lists circulars first, then coupons. It uses the fallback and
 * default URLs only when there are no deals, then pads with null-URL entries and cuts the list to
 * three.
 */
package com.calmera.home.list;

import android.text.TextUtils;

import com.calmera.db.entities.Circular;
import com.calmera.db.entities.Coupon;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ContentAdapter {

    private final String imageUrl;

    public ContentAdapter() {
        // The cast picks the String constructor; a bare null would be ambiguous among the
        // Circular, Coupon and String overloads.
        this((String) null);
    }

    public ContentAdapter(Circular circular) {
        this(circular.getImageUrl());
    }

    public ContentAdapter(Coupon coupon) {
        this(coupon.getImageUrl());
    }

    public ContentAdapter(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public static List<ContentAdapter> buildContentAdapters(Collection<Circular> circulars,
                                                            Collection<Coupon> coupons) {
        // With a null fallback and default, a retailer with no deals yields three entries whose
        // URLs are all null.
        return buildContentAdapters(circulars, coupons, null, null);
    }

    public static List<ContentAdapter> buildContentAdapters(Collection<Circular> circulars,
                                                            Collection<Coupon> coupons, String defaultImageUrl, String fallbackImageUrl) {

        List<ContentAdapter> contentAdapters = new ArrayList<>();
        // A null collection throws here; empty collections are fine.
        for(Circular circular : circulars) {
            contentAdapters.add(new ContentAdapter(circular));
        }

        for(Coupon coupon : coupons) {
            contentAdapters.add(new ContentAdapter(coupon));
        }

        if(contentAdapters.isEmpty()) {
            //No deals: show the fallback image first, then the default image
            if(!TextUtils.isEmpty(fallbackImageUrl)) {
                contentAdapters.add(new ContentAdapter(fallbackImageUrl));
            }

            if(!TextUtils.isEmpty(defaultImageUrl)) {
                contentAdapters.add(new ContentAdapter(defaultImageUrl));
            }
        }

        //Pad with empty entries so there are always at least 3
        for(int i = 0; i < 3; i++) {
            contentAdapters.add(new ContentAdapter());
        }

        // Returns a three-element view of the list. With 1 circular and 0 coupons the list holds 4
        // entries, so the caller gets the circular plus two null-URL entries. With 5 deals only
        // the first three are kept.
        return contentAdapters.subList(0, 3);
    }


}
