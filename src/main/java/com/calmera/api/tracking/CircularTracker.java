package com.calmera.api.tracking;

import android.content.Context;

import com.calmera.api.CircularTrackingApi;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

/**
 * This is a convenience class that can be used to track a circular.  It collects page views, categories
 * or impressions and sends them with any of the tracking calls.
 *
 * Add values by invoking #recordTrackedId(String).  This can be for page views, categories, or just a
 * page's name.  It's just a string.
 */
public class CircularTracker {
    /**
     * UNIQUE keeps ids in a HashSet, so repeats are dropped and order is lost. NON_UNIQUE keeps
     * every recorded id in arrival order.
     */
    public enum TrackingType {
        UNIQUE, NON_UNIQUE
    }

    Collection<String> trackedIds;

    public CircularTracker() {
        this(TrackingType.UNIQUE);
    }

    /**
     * Any type other than UNIQUE, null included, gets the list.
     */
    public CircularTracker(TrackingType type) {
        if (TrackingType.UNIQUE == type) {
            trackedIds = new HashSet<String>();
        } else {
            trackedIds = new ArrayList<String>();
        }
    }

    /**
     * Tracks a single page view/category/etc. for future tracking
     *
     * @param trackedId identifier string i.e. page name, category name, etc.
     */
    public void recordTrackedId(String trackedId) {
        // Null and empty ids are ignored.
        if (null != trackedId && trackedId.length() > 0) {
            trackedIds.add(trackedId);
        }
    }

    /**
     * The thread starts before trackedIds is cleared, so every block must work on its own copy
     * from copyOfIdsForPrivateUse, never on trackedIds. A thread is started even when no ids were
     * recorded.
     */
    void performTrackingApiCall(Runnable block) {
        new Thread(block).start();
        trackedIds.clear();
    }

    /**
     * Track circular page-views in a separate thread.
     *
     * @param context application or activity context
     * @param circularId identifier of circular that's being tracked
     * @param trackingContext tracking context of the page views
     */
    public void trackCircularPageViews(Context context, String circularId, String trackingContext) {
        // Make a copy to pass into the anonymous block
        final Collection<String> privatePageIds = copyOfIdsForPrivateUse();

        performTrackingApiCall(new Runnable() {
            @Override
            public void run() {
                for (String pageId : privatePageIds) {
                    CircularTrackingApi.trackCircularView(context, circularId, trackingContext, pageId);
                }
            }
        });
    }

    /**
     * Track circular category-views in a separate thread
     *
     * @param context application or activity context
     * @param circularId identifier of circular that's being tracked
     */
    public void trackCircularCategoryViews(Context context, String circularId) {
        // Make a copy to pass into the anonymous block
        final Collection<String> privateCategoryNames = copyOfIdsForPrivateUse();

        performTrackingApiCall(new Runnable() {
            @Override
            public void run() {
                for (String category : privateCategoryNames) {
                    CircularTrackingApi.trackCircularView(context, circularId, "category", category);
                }
            }
        });
    }

    /**
     * Track circular view in list view in a separate thread
     *
     * @param context application or activity context
     * @param trackingContext tracking context of the listing
     */
    public void trackCircularListingImpressions(Context context, String trackingContext) {
        // Make a copy to pass into the anonymous block
        final Collection<String> privateCircularIds = copyOfIdsForPrivateUse();

        performTrackingApiCall(new Runnable() {
            @Override
            public void run() {
                CircularTrackingApi.trackCircularListingImpressions(context, trackingContext, privateCircularIds);
            }
        });
    }

    /**
     * Track circular impression in a separate thread
     *
     * @param context application or activity context
     */
    public void trackCircularImpressions(Context context) {
        // Make a copy to pass into the anonymous block
        final Collection<String> privateCircularIds = copyOfIdsForPrivateUse();

        performTrackingApiCall(new Runnable() {
            @Override
            public void run() {
                CircularTrackingApi.trackCircularImpressions(context, privateCircularIds);
            }
        });
    }

    /**
     * A fresh list, so the background thread never shares a collection with later recordTrackedId
     * or clear calls.
     */
    Collection<String> copyOfIdsForPrivateUse() {
        return new ArrayList<String>(trackedIds);
    }
}
