/*
 * Turns AppLovin MAX banner callbacks into analytics events. Each companion function builds a
 * Bundle from an optional MaxAd or MaxError and passes it, with a fixed event name, to
 * MainApplication.onEvent. Load and display failures share one event name and differ only in where
 * the ad identifier comes from, while loads and clicks add the network name. No state is kept, so
 * the calls can come in any order.
 */
package com.calmera.ad

import android.os.Bundle
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.calmera.application.MainApplication

/**
 * Reports mediation ad events through [MainApplication.onEvent].
 */
internal class AdEventLogger {

    companion object {
        private const val EVENT_AD_FAILED = "mediation_ad_failed"
        private const val EVENT_AD_LOADED = "mediation_ad_loaded"
        private const val EVENT_AD_CLICK = "mediation_ad_click"
        private const val KEY_MESSAGE = "message"
        private const val KEY_AD_ID = "adIdentifier"
        private const val KEY_NETWORK_NAME = "networkName"
        /**
         * Put under the message key when either the error or its message is null, so every failure
         * event carries a message.
         */
        private const val VAL_NO_MESSAGE = "No message provided from api."

        fun logAdLoadFailure(mainApplication: MainApplication, adId: String?, maxError: MaxError?) {
            val bundle = Bundle().apply {
                putString(KEY_MESSAGE, maxError?.message ?: VAL_NO_MESSAGE)
                // The adId may be null; Bundle.putString then stores the key with a null value
                // instead of leaving it out.
                putString(KEY_AD_ID, adId)
            }
            mainApplication.onEvent(EVENT_AD_FAILED, bundle)
        }

        fun logAdDisplayedFailure(
            mainApplication: MainApplication,
            maxAd: MaxAd?,
            maxError: MaxError?
        ) {
            val bundle = Bundle().apply {
                putString(KEY_MESSAGE, maxError?.message ?: VAL_NO_MESSAGE)
                // With a null ad, only the message is sent and the event has no ad identifier key.
                maxAd?.apply {
                    putString(KEY_AD_ID, maxAd.adUnitId)
                }
            }
            mainApplication.onEvent(EVENT_AD_FAILED, bundle)
        }

        fun logAdLoad(mainApplication: MainApplication, maxAd: MaxAd?) {
            val bundle = Bundle().apply {
                // A null ad leaves the bundle empty, but the event is still reported.
                maxAd?.apply {
                    putString(KEY_AD_ID, maxAd.adUnitId)
                    putString(KEY_NETWORK_NAME, maxAd.networkName)
                }
            }
            mainApplication.onEvent(EVENT_AD_LOADED, bundle)
        }

        fun logAdClick(mainApplication: MainApplication, maxAd: MaxAd?) {
            val bundle = Bundle().apply {
                maxAd?.apply {
                    putString(KEY_AD_ID, maxAd.adUnitId)
                    putString(KEY_NETWORK_NAME, maxAd.networkName)
                }
            }
            mainApplication.onEvent(EVENT_AD_CLICK, bundle)
        }
    }
}
