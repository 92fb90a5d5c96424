/*
 * After a configuration request, stores the response as the beacon's properties on success. It
 * then passes the error code to the wrapped completion.
 */
package com.briveto;

import org.json.JSONObject;

final class SetPropertiesCompletion extends API.Completion {
  final Config.Beacon beacon;
  final boolean updateProperties;
  final Completion completion;

  SetPropertiesCompletion(Config.Beacon beacon, Completion completion) {
    this.beacon = beacon;
    // The only constructor sets this, so every success updates properties.
    this.updateProperties = true;
    this.completion = completion;
  }

  @Override
  public final void completion(int errorCode, JSONObject response) {
    if (errorCode == 0 && updateProperties) {
      beacon.setProperties(response);
    }

    completion.complete(errorCode);
  }
}
