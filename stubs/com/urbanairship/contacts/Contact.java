// Stand-in for Airship's Contact (com.urbanairship.android:urbanairship-core, not served): the
// named user in Airship's servers, a service not rebuilt; nothing is sent.
package com.urbanairship.contacts;

import com.urbanairship.channel.AttributeEditor;

public class Contact {

    public void identify(String externalId) {
    }

    public void reset() {
    }

    public AttributeEditor editAttributes() {
        return new AttributeEditor();
    }
}
