// Stand-in for Airship's analytics CustomEvent (com.urbanairship.android:urbanairship-core, not
// served): an analytics event for Airship's servers, a service not rebuilt. track() records nothing.
package com.urbanairship.analytics;

public class CustomEvent {

    private CustomEvent() {
    }

    public static Builder newBuilder(String eventName) {
        return new Builder(eventName);
    }

    public void track() {
    }

    public static class Builder {

        public Builder(String eventName) {
        }

        public Builder addProperty(String name, String value) {
            return this;
        }

        public CustomEvent build() {
            return new CustomEvent();
        }
    }
}
