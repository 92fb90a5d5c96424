// Stand-in for Airship's AirshipChannel (com.urbanairship.android:urbanairship-core, not served):
// the device's Airship channel. Nothing registers with Airship, so there is no channel id (null).
package com.urbanairship.channel;

public class AirshipChannel {

    public String getId() {
        return null;
    }

    public AttributeEditor editAttributes() {
        return new AttributeEditor();
    }
}
