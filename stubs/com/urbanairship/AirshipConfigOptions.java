// Stand-in for Airship's AirshipConfigOptions (com.urbanairship.android:urbanairship-core, not
// served): the settings the app gives at take-off.
package com.urbanairship;

/**
 * Copies each builder setting unchanged into a public final field; build checks no value, so a
 * missing key or secret passes through as null.
 */
public class AirshipConfigOptions {

    public final String appKey;
    public final String appSecret;
    public final boolean inProduction;
    public final String[] urlAllowList;
    public final int notificationIcon;
    public final int notificationLargeIcon;
    public final int notificationAccentColor;

    private AirshipConfigOptions(Builder builder) {
        appKey = builder.appKey;
        appSecret = builder.appSecret;
        inProduction = builder.inProduction;
        urlAllowList = builder.urlAllowList;
        notificationIcon = builder.notificationIcon;
        notificationLargeIcon = builder.notificationLargeIcon;
        notificationAccentColor = builder.notificationAccentColor;
    }

    public static final class Builder {
        private String appKey;
        private String appSecret;
        private boolean inProduction;
        private String[] urlAllowList = new String[0];
        private int notificationIcon;
        private int notificationLargeIcon;
        private int notificationAccentColor;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        public Builder setInProduction(boolean inProduction) {
            this.inProduction = inProduction;
            return this;
        }

        public Builder setUrlAllowList(String[] urlAllowList) {
            this.urlAllowList = urlAllowList;
            return this;
        }

        public Builder setNotificationIcon(int notificationIcon) {
            this.notificationIcon = notificationIcon;
            return this;
        }

        public Builder setNotificationLargeIcon(int notificationLargeIcon) {
            this.notificationLargeIcon = notificationLargeIcon;
            return this;
        }

        public Builder setNotificationAccentColor(int notificationAccentColor) {
            this.notificationAccentColor = notificationAccentColor;
            return this;
        }

        public AirshipConfigOptions build() {
            return new AirshipConfigOptions(this);
        }
    }
}
