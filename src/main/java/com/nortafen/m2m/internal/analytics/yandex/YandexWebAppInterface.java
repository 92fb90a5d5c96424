/*
 * Bridge object exposed to the page's JavaScript. Its two methods let the script report that it
 * has loaded and that tag initialization has finished, and each simply forwards to the provider.
 */
package com.nortafen.m2m.internal.analytics.yandex;

import android.webkit.JavascriptInterface;

public class YandexWebAppInterface {
    private YandexMetricaAnalyticsProvider yandexMetricaAnalyticsProvider;

    public YandexWebAppInterface(YandexMetricaAnalyticsProvider yandexMetricaAnalyticsProvider) {
        this.yandexMetricaAnalyticsProvider = yandexMetricaAnalyticsProvider;
    }

    @SuppressWarnings("unused")
    @JavascriptInterface
    public void setScriptIsReady() {
        yandexMetricaAnalyticsProvider.setWebViewIsReady();
    }

    @JavascriptInterface
    public void setInitializationIsFinished() {
        yandexMetricaAnalyticsProvider.setInitializationIsFinished();
    }
}
