/*
 * Manages one AppLovin MAX banner through a lazily created singleton that holds the current
 * MaxAdView and the ViewGroup it was added to. showBannerAd asks shouldShowAd whether to continue.
 * If the SDK is initialized it calls loadAd at once; otherwise it gives initAppLovin a listener
 * that calls loadAd on initialization. loadAd either reloads the existing view or builds a
 * fixed-height view in the holder, registers it through setMaxAdView and starts loading. A
 * wrapping listener logs events through AdEventLogger and then forwards them to the caller's
 * optional listener. destroyAd clears the view, so the next loadAd builds a new one.
 */
package com.calmera.ad

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration
import com.ralnebex.kring.google.zxing.client.android.R
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.calmera.application.MainApplication
import kotlinx.coroutines.runBlocking

/**
 * The private constructor means instances come only from getInstance.
 */
internal class AppLovinAd private constructor() {
    /**
     * Null until loadAd builds a view, and null again after destroyAd.
     */
    internal var maxAdView: MaxAdView? = null
    /**
     * The holder the banner was added to; destroyAd removes the view from it.
     */
    private var rootView: ViewGroup? = null

    fun setMaxAdView(adView: MaxAdView) {
        // The replaced view is destroyed so it stops loading and does not linger alongside the new
        // one.
        maxAdView?.destroy()
        maxAdView = adView
    }

    companion object {
        const val TAG = "APP_LOVIN"
        const val APP_LOVIN_TIMESTAMP = "app_lovin_timestamp"
        const val APP_LOVIN_SESSIONS = "app_lovin_sessions"
        private const val APP_LOVIN_ENABLED = "app_lovin_enabled"
        private const val APP_LOVIN_SKIP_DAYS = "app_lovin_skip_days"
        private const val APP_LOVIN_SKIPS_SESSIONS = "app_lovin_skip_sessions"
        private const val AD_ID_PROD = "YOUR_APPLOVIN_AD_UNIT_ID_PROD"
        private const val AD_ID_QA = "YOUR_APPLOVIN_AD_UNIT_ID_QA"

        @Volatile
        private var instance: AppLovinAd? = null

        fun getInstance() =
            instance ?: synchronized(this) {
                instance ?: AppLovinAd().also { instance = it }
            }

        /**
         * False when there is no view; View.isShown also needs the view and all its ancestors to
         * be visible and attached.
         */
        fun adShowing() = getInstance().maxAdView?.isShown == true

        /**
         * Order matters: the view leaves the holder before it is destroyed, and the field is
         * cleared last so a later loadAd creates a new view instead of reloading a destroyed one.
         */
        fun destroyAd() {
            getInstance().rootView?.removeView(getInstance().maxAdView)
            getInstance().maxAdView?.destroy()
            getInstance().maxAdView = null
        }

        /**
         * The result says whether a load was started or deferred, not whether an ad appeared;
         * outcomes arrive only through the listener.
         */
        fun showBannerAd(
            context: Context,
            bannerHolder: ViewGroup,
            maxAdViewAdListener: MaxAdViewAdListener?
        ): Boolean {
            val prefs = PreferenceManager.getDefaultSharedPreferences(context)

            if (!shouldShowAd(prefs)) {
                return false
            }

            // When the SDK is not ready yet, loading is deferred to the initialization callback,
            // and true is still returned.
            if (AppLovinSdk.getInstance(context).isInitialized) {
                loadAd(context, bannerHolder, maxAdViewAdListener)
            } else {

                initAppLovin(
                    context,
                    object : AppLovinSdk.SdkInitializationListener {
                        override fun onSdkInitialized(configuration: AppLovinSdkConfiguration) {
                            Log.d(TAG, "Call loadAd from init.")
                            loadAd(context, bannerHolder, maxAdViewAdListener)
                        }
                    }
                )
            }
            return true
        }

        @Suppress("UNUSED_PARAMETER")
        private fun initAppLovin(
            context: Context,
            sdkInitializationListener: AppLovinSdk.SdkInitializationListener
        ) {
        }

        @Suppress("UNUSED_PARAMETER")
        private fun shouldShowAd(sharedPreferences: SharedPreferences?): Boolean {
            return false
        }

        private fun getAdId() = AD_ID_QA.also {
            Log.d(TAG, it)
        }

        private fun getAd(
            context: Context,
            listener: MaxAdViewAdListener,
            rootView: ViewGroup
        ): MaxAdView {
            // Every new view gets the unit id from getAdId, which logs it.
            val adView = MaxAdView(getAdId(), context)
            adView.setListener(listener)

            val fixedHeightPx =
                context.resources.getDimensionPixelSize(R.dimen.app_lovin_ad_height)

            // The width follows the parent and the height is fixed by a dimension resource; these
            // params are set before addView, so the holder keeps them.
            adView.layoutParams =
                FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, fixedHeightPx)
            adView.setExtraParameter("adaptive_banner", "true")
            adView.setBackgroundColor(
                ContextCompat.getColor(
                    context,
                    R.color.white
                )
            )
            // The view is attached before loadAd is called on it, so it is already in the
            // hierarchy when content arrives.
            rootView.addView(adView)
            return adView
        }

        private fun loadAd(
            context: Context,
            bannerHolder: ViewGroup,
            maxAdViewAdListener: MaxAdViewAdListener?
        ) {
            val mainApplication = (context.applicationContext as MainApplication)
            // The holder is taken only when no banner exists. A later call with a different holder
            // reloads the old view in its old holder.
            if (getInstance().maxAdView == null) getInstance().rootView = bannerHolder
            // A new wrapper is built on every call but attached only to a newly created view. A
            // reloaded view keeps the listener from the call that created it, so a later caller's
            // listener gets no events.
            val adViewListener: MaxAdViewAdListener =
                object : MaxAdViewAdListener {
                    override fun onAdLoaded(maxAd: MaxAd) {
                        Log.d(TAG, "Ad loaded: $maxAd")
                        AdEventLogger.logAdLoad(mainApplication, maxAd)
                        maxAdViewAdListener?.onAdLoaded(maxAd)
                        // Brings the banner in front of its siblings in the holder after each
                        // successful load.
                        getInstance().maxAdView?.bringToFront()
                    }

                    override fun onAdDisplayed(maxAd: MaxAd) {
                        Log.d(TAG, "Ad displayed.")
                        maxAdViewAdListener?.onAdDisplayed(maxAd)
                    }

                    override fun onAdHidden(maxAd: MaxAd) {
                        maxAdViewAdListener?.onAdHidden(maxAd)
                    }

                    override fun onAdClicked(maxAd: MaxAd) {
                        Log.d(TAG, "Ad clicked: $maxAd")
                        AdEventLogger.logAdClick(mainApplication, maxAd)
                        maxAdViewAdListener?.onAdClicked(maxAd)
                    }

                    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
                        Log.d(TAG, "Ad failed: ${error.message}")
                        AdEventLogger.logAdLoadFailure(mainApplication, adUnitId, error)
                        maxAdViewAdListener?.onAdLoadFailed(adUnitId, error)
                    }

                    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
                        Log.d(TAG, "Ad failed: ${error.message}")
                        AdEventLogger.logAdDisplayedFailure(mainApplication, ad, error)
                        maxAdViewAdListener?.onAdDisplayFailed(ad, error)
                    }

                    override fun onAdExpanded(maxAd: MaxAd) {
                        Log.d(TAG, "Ad expanded.")
                        maxAdViewAdListener?.onAdExpanded(maxAd)
                    }

                    override fun onAdCollapsed(maxAd: MaxAd) {
                        Log.d(TAG, "Ad collapsed.")
                        maxAdViewAdListener?.onAdCollapsed(maxAd)
                    }
                }

            // Reuse path: the existing view requests a new ad in place.
            if (getInstance().maxAdView != null) {
                getInstance().maxAdView?.loadAd()
            } else {
                getAd(context, adViewListener, bannerHolder).also {
                    // Registration goes through setMaxAdView so any leftover view is destroyed
                    // before loading starts.
                    getInstance().setMaxAdView(it)
                    Log.d(TAG, "loadAd called.")
                    it.loadAd()
                }
            }
        }

        /**
         * runBlocking holds the calling thread until AdvertisingIdClient returns; a null id
         * becomes an empty string.
         */
        private fun getGaid(context: Context) = runBlocking {
            val info = AdvertisingIdClient.getAdvertisingIdInfo(
                context.applicationContext
            )
            info.id ?: ""
        }
    }
}
