// Stand-in for Google Play services Nearby Messages (com.google.android.gms:play-services-nearby,
// not served; the service behind it is not rebuilt): the Bluetooth signal of a found message.
package com.google.android.gms.nearby.messages;

public interface BleSignal {

    int getRssi();

    int getTxPower();
}
