/*
 * One listing in a circular: prices, texts, expiry, display flags, its page and categories, its
 * hotspot polygon and its images. Each getter reads the wrapped JSON at call time. Missing strings
 * read as empty, numbers and booleans fall back to 0 or false, and the display format falls back
 * to "listing".
 */
package com.calmera.api.circulars;

import com.calmera.utilities.ISO8601DateFormat;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircularListing extends ApiModel {
    static final String KEY_ID = "id";
    static final String KEY_TITLE = "title";
    static final String KEY_PAGE_ID = "page_id";
    static final String KEY_PAGE_ORDER = "page_order";
    static final String KEY_CATEGORY_IDS = "category_ids";
    static final String KEY_CATEGORY_ORDER = "category_order";
    static final String KEY_ADDITIONAL_INFO = "additional_info";
    static final String KEY_DESCRIPTION = "description";
    static final String KEY_DESTINATION_URL = "destination_url";
    static final String KEY_EXPIRES = "expires";
    static final String KEY_FINE_PRINT = "fine_print";
    static final String KEY_HOTSPOT = "hotspot";
    static final String KEY_ORIGINAL_DEAL = "original_deal";
    static final String KEY_PRICE = "price";
    static final String KEY_PRICE_QUALIFIER = "price_qualifier";
    static final String KEY_PROMOTED = "promoted";
    static final String KEY_ADD_TO_LIST = "add_to_list";
    static final String KEY_DISPLAY_FORMAT = "display_format";

    public CircularListing() {
        super();
    }

    public CircularListing(JSONObject json) {
        super(json);
    }

    public String getId() {
        return json.optString(KEY_ID);
    }

    public String getPageId() {
        return json.optString(KEY_PAGE_ID);
    }

    /**
     * A missing or non-numeric page_order reads as 0.
     */
    public Integer getPageOrder() {
        return json.optInt(KEY_PAGE_ORDER); 
    }

    /**
     * Numbers are turned into text, so [12, "7", ""] gives ["12", "7"]. A missing array gives an
     * empty list.
     */
    public List<String> getCategoryIds() {
        List<String> categoryIds = new ArrayList<String>();
        
        JSONArray categoryIdsJson = json.optJSONArray(KEY_CATEGORY_IDS);
        if (categoryIdsJson != null) {
            for (int i = 0; i < categoryIdsJson.length(); i++) {
                String categoryId = categoryIdsJson.optString(i);
                if (categoryId.length() > 0) {
                    categoryIds.add(categoryId);
                }
            }
        }
        return categoryIds;
    }

    public List<Integer> getCategoryOrders() {
        return null; 
    }

    public String getPrice() {
        return json.optString(KEY_PRICE);
    }

    public String getPriceQualifier() {
        return json.optString(KEY_PRICE_QUALIFIER);
    }

    public String getOriginalDeal() {
        return json.optString(KEY_ORIGINAL_DEAL);
    }

    public String getDescription() {
        return json.optString(KEY_DESCRIPTION);
    }

    public String getAdditionalInfo() {
        return json.optString(KEY_ADDITIONAL_INFO);
    }

    public String getFinePrint() {
        return json.optString(KEY_FINE_PRINT);
    }

    /**
     * A missing hotspot array yields a CircularHotspot wrapping null, whose getCoordinates returns
     * an empty polygon instead of failing.
     */
    public CircularHotspot getHotspot() {
        JSONArray hotspotJson = json.optJSONArray(KEY_HOTSPOT);
        return new CircularHotspot(hotspotJson);
    }

    public String getTitle() {
        return json.optString(KEY_TITLE);
    }
    
    /**
     * Uses the literal key "images", which has no constant in this class.
     */
    List<CircularImage> getImages() {
        return getArray(CircularImage.class, "images");
    }

    public Date getExpires() {
        String dateString = json.optString(KEY_EXPIRES);
        return ISO8601DateFormat.parse(dateString);
    }

    /**
     * Only an exact match on requested_width counts, and the first match wins. With no match this
     * returns null rather than falling back to another image.
     */
    public CircularImage getImageWithRequestedWidth(int imageWidth) {
        List<CircularImage> images = getImages();
        for (CircularImage image : images) {
            if (imageWidth == image.getRequestedWidth()) {
                return image;
            }
        }

        return null;
    }

    @Override
    public String toString() {
        return getTitle();
    }

    /**
     * Compares as strings against the parsed ids, so a numeric id 12 in the JSON matches "12".
     */
    public boolean isInCategory(String categoryId) {
        return -1 != getCategoryIds().indexOf(categoryId);
    }

    public boolean isPromoted() {
        return json.optBoolean(KEY_PROMOTED, false);
    }

    public String getDestinationUrl() {
        return json.optString(KEY_DESTINATION_URL);
    }

    public boolean shouldAddToList() {
        return json.optBoolean(KEY_ADD_TO_LIST, false);
    }

    /**
     * A listing without display_format counts as "listing".
     */
    public String getDisplayFormat() {
        return json.optString(KEY_DISPLAY_FORMAT, "listing");
    }

    /**
     * "banner" and "listing" exclude each other; any other format makes both checks false.
     */
    public boolean shouldDisplayAsListing() {
        return "listing".contentEquals(getDisplayFormat());
    }

    public boolean shouldDisplayAsBanner() {
        return "banner".contentEquals(getDisplayFormat());
    }
}
