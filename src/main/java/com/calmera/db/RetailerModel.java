/*
 * A plain mutable holder with no checks: until a setter runs, ids are 0, the strings are null and
 * active is false.
 */
package com.calmera.db;

/**
 * Holder for one retailer row of programs_retailers.db. getId is the local table key;
 * getRetailerId is the server's id.
 */
public class RetailerModel {
    private long _id;
    private long retailer_id;
    private String name;
    private String logo_url;
    /**
     * Defaults to false, so a model built without setActive counts as inactive.
     */
    private boolean active;

    public long getId() {
        return _id;
    }

    public void setId(long id) {
        this._id = id;
    }

    public long getRetailerId() {
        return retailer_id;
    }

    public void setRetailerId(long retailer_id) {
        this.retailer_id = retailer_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLogoUrl() {
        return logo_url;
    }

    public void setLogoUrl(String logo_url) {
        this.logo_url = logo_url;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
