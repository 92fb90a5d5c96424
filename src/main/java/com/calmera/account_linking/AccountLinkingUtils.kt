package com.calmera.account_linking

/**
 * Helpers of the account-linking flow. The blink search screen lists and filters the retailers
 * named here as its suggestions.
 */
class AccountLinkingUtils {

    companion object {

        /**
         * Display names of the retailers whose loyalty accounts the account-linking service
         * (Blink) can link. The service's own SDK is not part of this build, so the names are kept
         * here; the list is inferred and holds only retailers such services commonly support.
         */
        private val BLINK_RETAILERS = listOf(
            "Amazon",
            "CVS",
            "Dollar General",
            "Kroger",
            "Sam's Club",
            "Target",
            "Walgreens",
            "Walmart"
        )

        @JvmStatic
        fun getBlinkRetailers(): List<String> = BLINK_RETAILERS
    }
}
