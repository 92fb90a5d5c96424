package com.calmera.account_linking

/**
 * Helpers of the account-linking flow. The blink search screen lists and filters the retailers
 * named here as its suggestions.
 */
class AccountLinkingUtils {

    companion object {

        /**
         * Display names of the retailers whose loyalty accounts the account-linking service
         * (Blink) can link. Nothing in this build says which they are (the service's SDK is not
         * part of it), so the list is empty and the search offers no suggestions.
         */
        private val BLINK_RETAILERS = emptyList<String>()

        @JvmStatic
        fun getBlinkRetailers(): List<String> = BLINK_RETAILERS
    }
}
