/*
 * Reads the firmware version of a connected beacon through the handler registered for its
 * manufacturer. It passes 0 and that version (possibly null) to the wrapped completion, or the
 * error code and null.
 */
package com.briveto;

final class FirmwareVersionCompletion extends com.briveto.Completion {
  final Config.Beacon beacon;
  final Completion completion;

  FirmwareVersionCompletion(Config.Beacon beacon, Completion completion) {
    this.beacon = beacon;
    this.completion = completion;
  }

  @Override
  public final void completion(int errorCode, Object result) {
    if (errorCode == 0 && result != null) {
      Config.BeaconHandler beaconHandler = Config.beaconHandlerForManufacturer(
          beacon.getManufacturer());
      // commitConfiguration only builds this after finding a handler for the same manufacturer.
      completion.complete(0, beaconHandler.firmwareVersion((com.briveto.Beacon)result));
    } else {
      completion.complete(errorCode, null);
    }
  }
}
