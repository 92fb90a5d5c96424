/*
 * Immutable value holding what one widget cell needs for a single card: its label, logo address,
 * card and retailer ids, and favorite flag.
 */
package com.calmera.widget.data;

public class WidgetItem {
    public final String title;
    public final String logoUrl;
    public final long cardId;
    public final long clientRetailerId;
    public final boolean favorite;

    public WidgetItem(String title, String logoUrl, long cardId, long clientRetailerId, boolean isFavorite) {
        this.title = title;
        this.logoUrl = logoUrl;
        this.cardId = cardId;
        this.clientRetailerId = clientRetailerId;
        this.favorite = isFavorite;
    }
}
