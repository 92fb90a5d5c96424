/*
 * Circular with an image, a data source and a Joda DateTime expiry read through AbstractClient's
 * adapter.
 */
package com.calmera.api.models;

import org.joda.time.DateTime;

public class Circular
{
    public long id;
    public String image_url;
    public String name;
    public String data_source;
    public boolean active;
    public DateTime expires;
}
