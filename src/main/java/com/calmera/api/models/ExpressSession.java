/*
 * Session id and its list of groups, each typed as the base ActionGroup.
 */
package com.calmera.api.models;

import java.util.List;

public class ExpressSession {
      
     public Long id;
     public List<ActionGroup> action_groups;

}
