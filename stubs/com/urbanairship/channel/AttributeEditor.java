// Stand-in for Airship's AttributeEditor (com.urbanairship.android:urbanairship-core, not served):
// channel and contact attributes go to Airship's servers, a service not rebuilt; apply() sends nothing.
package com.urbanairship.channel;

import java.util.Date;

public class AttributeEditor {

    public AttributeEditor setAttribute(String key, String value) {
        return this;
    }

    public AttributeEditor setAttribute(String key, int value) {
        return this;
    }

    public AttributeEditor setAttribute(String key, long value) {
        return this;
    }

    public AttributeEditor setAttribute(String key, float value) {
        return this;
    }

    public AttributeEditor setAttribute(String key, double value) {
        return this;
    }

    public AttributeEditor setAttribute(String key, Date value) {
        return this;
    }

    public AttributeEditor removeAttribute(String key) {
        return this;
    }

    public void apply() {
    }
}
