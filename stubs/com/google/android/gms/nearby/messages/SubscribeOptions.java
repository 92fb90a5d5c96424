// Stand-in for Google Play services Nearby Messages (com.google.android.gms:play-services-nearby,
// not served; the service behind it is not rebuilt): the strategy, filter and callback of a subscription.
package com.google.android.gms.nearby.messages;

public class SubscribeOptions {

    private final Strategy strategy;
    private final MessageFilter filter;
    private final SubscribeCallback callback;

    private SubscribeOptions(Builder builder) {
        strategy = builder.strategy;
        filter = builder.filter;
        callback = builder.callback;
    }

    public static class Builder {
        private Strategy strategy = Strategy.DEFAULT;
        private MessageFilter filter;
        private SubscribeCallback callback;

        public Builder setStrategy(Strategy strategy) {
            this.strategy = strategy;
            return this;
        }

        public Builder setFilter(MessageFilter filter) {
            this.filter = filter;
            return this;
        }

        public Builder setCallback(SubscribeCallback callback) {
            this.callback = callback;
            return this;
        }

        public SubscribeOptions build() {
            return new SubscribeOptions(this);
        }
    }
}
