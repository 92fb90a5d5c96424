/*
 * Writes a handler-supplied list of GATT characteristic writes to a beacon, then reports the
 * resulting device state to the configuration service. It receives the outcome of finding and
 * connecting the beacon. On success it writes the list, builds a device state from a copy of the
 * server state plus the stored firmware version, and sends that through sendConfiguration. A
 * failing step passes its error code to the wrapped completion, and write progress is forwarded
 * unchanged.
 */
package com.briveto;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class CharacteristicsWrittenCompletion extends com.briveto.Completion {
  final Config.Beacon beacon;
  final Completion completion;
  final List list;

  CharacteristicsWrittenCompletion(Config.Beacon beacon, Completion completion, List list) {
    this.beacon = beacon;
    this.completion = completion;
    this.list = list;
  }

  @Override
  public final void completion(int errorCode, Object response) {
    if (errorCode == 0 && response != null) {
      Peripheral peripheral = ((com.briveto.Beacon)response).getPeripheral();
      // Each write in the list is given a 30-second timeout.
      peripheral.writeCharacteristics(
          list,
          Utils.seconds(30L),
          new Completion() { @Override public void completion(int errorCode) {
            if (errorCode == 0) {
              JSONObject serverState = beacon.getServerConfigurationState();
              JSONObject deviceState = new JSONObject();

              // copy the server state into the device state
              Iterator<String> keys = serverState.keys();
              while (keys.hasNext()) {
                String key = keys.next();
                Utils.put(deviceState, key, serverState.opt(key));
              }

              // The stored firmware_version overrides any value copied from the server state; it
              // is skipped when there is no stored device state.
              JSONObject currDeviceState = beacon.getDeviceConfigurationState();
              if (currDeviceState != null) {
                Utils.put(
                    deviceState,
                    "firmware_version",
                    currDeviceState.opt("firmware_version"));
              }

              // The payload shape is {"state": {"device": deviceState}}, and sendConfiguration
              // calls the wrapped completion when the request finishes.
              JSONObject state = new JSONObject();
              Utils.put(state, "device", deviceState);
              JSONObject configuration = new JSONObject();
              Utils.put(configuration, "state", state);
              beacon.sendConfiguration(configuration, completion);
            } else {
              completion.complete(errorCode);
            }
          }

          @Override public void progress(int step, double progress) {
            completion.progress(step, progress);
          }
      });
    } else {
      completion.complete(errorCode);
    }
  }
}
