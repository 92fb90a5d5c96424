/*
 * Read-only view of one circular: id, title, expiry, and arrays of pages, images, listings and
 * categories. Every list getter re-parses its JSON array and builds fresh model objects on each
 * call. getListingsForPage and getListingsForCategory filter the full listing array. showsAsPage
 * and showsAsCategory check the "views" array for the words "page" and "category", so one circular
 * can allow both layouts.
 */
package com.calmera.api.circulars;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Circular extends ApiModel {
    static final String KEY_ID = "id";
    static final String KEY_TITLE = "title";
    static final String KEY_EXPIRATION = "expires";
    static final String KEY_PAGES = "pages";
    static final String KEY_IMAGES = "images";
    static final String KEY_LISTINGS = "listings";
    static final String KEY_CATEGORIES = "categories";
    static final String KEY_VIEWS_PAGE = "page";
    static final String KEY_VIEWS_CATEGORY = "category";
    static final String KEY_VIEWS = "views";

    public Circular(JSONObject json) {
        super(json);
    }

    public String getId() {
        return json.optString(KEY_ID);
    }

    public String getTitle() {
        return json.optString(KEY_TITLE);
    }

    public Date getExpiration() {
        return getDate(KEY_EXPIRATION);
    }

    public List<CircularPage> getPages() {
        return getArray(CircularPage.class, KEY_PAGES);
    }

    public List<CircularImage> getImages() {
        return getArray(CircularImage.class, KEY_IMAGES);
    }

    public List<CircularListing> getListings() {
        return getArray(CircularListing.class, KEY_LISTINGS);
    }

    /**
     * Calls equals on circularPageId, so the argument must not be null. Listings with no page_id
     * read as an empty string and match no real page id.
     */
    public List<CircularListing> getListingsForPage(String circularPageId) {
        List<CircularListing> allListings = getListings();
        List<CircularListing> pageListings = new ArrayList<CircularListing>();
        for (CircularListing circularListing : allListings) {
            if (circularPageId.equals(circularListing.getPageId())) {
                pageListings.add(circularListing);
            }
        }
        return pageListings;
    }

    /**
     * Non-string elements are turned into text by optString, and empty strings are dropped. For
     * example, ["page", "", "category"] gives two views.
     */
    public List<String> getViews() {
        List<String> views = new ArrayList<String>();
        JSONArray viewsArray = json.optJSONArray(KEY_VIEWS);

        if (viewsArray != null) {
            for (int i = 0; i < viewsArray.length(); i++) {
                String view = viewsArray.optString(i);
                if (view != null && view.length() != 0) {
                    views.add(view);
                }
            }
        }

        return views;
    }

    /**
     * With views ["page", "category"], both showsAsPage and showsAsCategory return true; with no
     * views array, both return false.
     */
    public boolean showsAsPage() {
        return -1 != getViews().indexOf(KEY_VIEWS_PAGE);
    }

    public boolean showsAsCategory() {
        return -1 != getViews().indexOf(KEY_VIEWS_CATEGORY);
    }

    public List<CircularCategory> getCategories() {
        return getArray(CircularCategory.class, KEY_CATEGORIES);
    }

    /**
     * Each listing re-parses its own category_ids through isInCategory, so the cost grows with
     * listings times categories.
     */
    public List<CircularListing> getListingsForCategory(String categoryId) {
        List<CircularListing> allListings = getListings();
        List<CircularListing> categoryListings = new ArrayList<CircularListing>();
        for (CircularListing circularListing : allListings) {
            if (circularListing.isInCategory(categoryId)) {
                categoryListings.add(circularListing);
            }
        }
        return categoryListings;
    }
}
