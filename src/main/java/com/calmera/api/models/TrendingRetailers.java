/*
 * One page of trending retailers, with the current page number and the url of the next page.
 */
package com.calmera.api.models;

import java.util.List;

public class TrendingRetailers {

     public long version;
     public int current_page;
     public String next_page_url;	
     public List<ClientRetailer> retailers;
}
