/*
 * Reads the pixel sizes used by the circular screens from dimension resources. Each getter passes
 * one dimen id to getDimension, which converts it to whole pixels for the device's density through
 * getDimensionPixelSize. Results therefore depend on the screen and are read afresh on every call.
 */
package com.calmera.circulars;

import android.content.Context;

import com.calmera.R;

/**
 * A lookup for different dimensions required in the circular views
 */
public class CircularViewDimensions {
    public static int getPageThumbWidth(Context ctx) { return getDimension(ctx, R.dimen.circular_page_thumb_width); }
    public static int getPageThumbHeight(Context ctx) { return getDimension(ctx, R.dimen.circular_page_thumb_height); }
    public static int getPageSmallWidth(Context ctx) { return getDimension(ctx, R.dimen.circular_page_small_width); }
    public static int getPageLargeWidth(Context ctx){ return getDimension(ctx, R.dimen.circular_page_large_width); }
    public static int getListingThumbWidth(Context ctx) { return getDimension(ctx, R.dimen.circular_listing_thumb_width); }
    public static int getListingFullWidth(Context ctx) { return getDimension(ctx, R.dimen.circular_listing_full_width); }
    public static int getTabHeight(Context ctx) { return getDimension(ctx, R.dimen.circular_tab_height); }

    /**
     * getDimensionPixelSize rounds to a whole pixel count and turns any nonzero size into at least
     * one pixel.
     */
    static int getDimension(Context ctx, int id) {
        return ctx.getResources().getDimensionPixelSize(id);
    }
}
