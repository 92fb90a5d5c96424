/*
 * Versioned list of retailers that can be followed, each a ClientRetailer.
 */
package com.calmera.api.models;

import java.util.List;

public class FollowableRetailers {
      
     public long version;
     public List<ClientRetailer> retailers;    
}
