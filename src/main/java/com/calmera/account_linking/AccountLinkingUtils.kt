package com.calmera.account_linking

import com.calmera.application.MainApplication
import com.ralnebex.kring.google.zxing.client.android.R

/**
 * Helpers of the account-linking flow. The blink search screen lists and filters the retailers
 * named here as its suggestions.
 */
class AccountLinkingUtils {

    companion object {

        /**
         * Display names of the retailers whose loyalty accounts the account-linking service
         * (Blink) can link: settings data, the string array blink_retailers.
         */
        @JvmStatic
        fun getBlinkRetailers(): List<String> =
            MainApplication.getContext().resources.getStringArray(R.array.blink_retailers).toList()
    }
}
