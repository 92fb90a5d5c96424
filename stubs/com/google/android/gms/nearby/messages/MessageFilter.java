// Stand-in for Google Play services Nearby Messages (com.google.android.gms:play-services-nearby,
// not served; the service behind it is not rebuilt): which messages a subscription wants.
package com.google.android.gms.nearby.messages;

import java.util.ArrayList;
import java.util.List;

public class MessageFilter {

    private final boolean includeAllMyTypes;
    private final List<String[]> namespacedTypes;

    private MessageFilter(Builder builder) {
        includeAllMyTypes = builder.includeAllMyTypes;
        namespacedTypes = new ArrayList<>(builder.namespacedTypes);
    }

    public static class Builder {
        private boolean includeAllMyTypes;
        private final List<String[]> namespacedTypes = new ArrayList<>();

        public Builder includeAllMyTypes() {
            includeAllMyTypes = true;
            return this;
        }

        public Builder includeNamespacedType(String namespace, String type) {
            namespacedTypes.add(new String[] {namespace, type});
            return this;
        }

        /**
         * Drops hexInstance and checks neither string, while the library matches on namespace and
         * instance together.
         */
        public Builder includeEddystoneUids(String hexNamespace, String hexInstance) {
            namespacedTypes.add(new String[] {hexNamespace, "__eddystone_uid"});
            return this;
        }

        public MessageFilter build() {
            return new MessageFilter(this);
        }
    }
}
