/*
 * Sends express analytics through the API client, each request with an empty callback so replies
 * are not acted on. A session open is sent only when its id differs from the last one sent.
 * Impressions go into a set and are sent as one batch by trackImpressions, which then clears the
 * set. Clicks, minimizes and maximizes each go out at once as an action group event.
 */
package com.calmera.express;

import android.content.Context;

import com.calmera.api.KeyRingExpressApi.Client;
import com.calmera.api.KeyRingExpressApi.Client.ActionGroupEvent;
import com.calmera.api.client.AbstractClient;

import java.util.HashSet;
import java.util.Set;

public class KeyRingExpressTracker {

  private Client mApiClient;
  /**
   * Starts at 0, so a session id of 0 is never sent and a repeated id is sent once.
   */
  private long mLastTrackedSessionId = 0;
  /**
   * A set, so repeated scroll reports of the same row store its id once per batch.
   */
  private Set<Long> mImpressedActionGroupIds = new HashSet<>();

  public KeyRingExpressTracker(Context context) {
    mApiClient = new Client(context);
  }

  public void trackSessionOpen(long sessionId) {
    if (sessionId != mLastTrackedSessionId) {
      mApiClient.trackSessionOpen(sessionId, new AbstractClient.EmptyCallback());
      mLastTrackedSessionId = sessionId;
    }
  }

  public void recordImpression(long actionGroupId) {
    mImpressedActionGroupIds.add(actionGroupId);
  }

  public void trackImpressions() {
    mApiClient.trackActionGroupImpressions(mImpressedActionGroupIds, new AbstractClient.EmptyCallback());
    mImpressedActionGroupIds.clear();
  }

  public void trackClick(long actionGroupId, String url, long actionId, String meta) {
    // The id becomes its decimal string, for example 42 becomes "42".
    trackClick(actionGroupId, url, String.valueOf(actionId), meta);
  }

  public void trackClick(long actionGroupId, String url, String actionId, String meta) {
    ActionGroupEvent event = new ActionGroupEvent();
    event.action_group_id = actionGroupId;
    event.event = "click";
    event.action = url;
    event.action_id = actionId;
    event.action_meta = meta;

    trackEvent(event);
  }

  public void trackMinimize(long actionGroupId) {
    ActionGroupEvent event = new ActionGroupEvent();
    event.action_group_id = actionGroupId;
    event.event = "minimize";

    trackEvent(event);
  }

  public void trackMaximize(long actionGroupId) {
    ActionGroupEvent event = new ActionGroupEvent();
    event.action_group_id = actionGroupId;
    event.event = "maximize";

    trackEvent(event);
  }

  /**
   * Every event type funnels through here, so all share the same client call.
   */
  public void trackEvent(ActionGroupEvent event) {
    mApiClient.trackActionGroupEvent(event, new AbstractClient.EmptyCallback());
  }

}
