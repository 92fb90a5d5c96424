/*
 * Builds a consent flow configuration by reading each user-facing text from the app's string
 * resources, grouped by screen, and passing the texts with color and drawable resource IDs to
 * ConsentFlowConfig.getInstance. The texts are resolved once, at call time, so the config receives
 * plain strings for them rather than string resource IDs. Nothing is cached here: each call reads
 * the resources again and asks ConsentFlowConfig for a result.
 */
package com.calmera.utilities

import android.content.Context
import com.ralnebex.kring.google.zxing.client.android.R
import com.nortafen.util.consentflow.ConsentFlowConfig

/**
 * Holds no state, so callers use ConsentFlowConfigHelper.getInstance(context) without creating an
 * object.
 */
class ConsentFlowConfigHelper {
    companion object {
        /**
         * Texts come out in the locale of the given Context's configuration, so a context with an
         * overridden locale yields texts in that locale.
         */
        fun getInstance(context: Context): ConsentFlowConfig {

            // consent landing screen
            val consentLandingTitle = context.getString(R.string.consent_landing_title)
            // The landing, location and one-thing screens each read two body strings, which are
            // passed as separate arguments in order 1 then 2 and are not joined.
            val consentLandingBodyText1 = context.getString(R.string.consent_landing_body_text_1)
            val consentLandingBodyText2 = context.getString(R.string.consent_landing_body_text_2)
            val consentLandingPositiveButtonText = context.getString(R.string.consent_landing_positive_button)

            // consent push screen
            val consentPushTitle = context.getString(R.string.consent_push_title)
            // The push screen has a single body text but both a positive and a negative button,
            // while the landing screen has only a positive one.
            val consentPushBodyText = context.getString(R.string.consent_push_body_text)
            val consentPushPositiveButtonText = context.getString(R.string.consent_push_positive_button)
            val consentPushNegativeButtonText = context.getString(R.string.consent_push_negative_button)

            // consent location screen
            val consentLocationTitle = context.getString(R.string.consent_location_title)
            val consentLocationBodyText1 = context.getString(R.string.consent_location_body_text_1)
            val consentLocationBodyText2 = context.getString(R.string.consent_location_body_text_2)
            val consentLocationScreenPositiveButtonText = context.getString(R.string.consent_location_positive_button)
            val consentLocationScreenNegativeButtonText = context.getString(R.string.consent_location_negative_button)

            // consent location opt in modal
            val consentLocationOptInTitle = context.getString(R.string.consent_location_opt_in_title)
            // The opt-in modal reads only a positive button text, and no negative one.
            val consentLocationOptInBody = context.getString(R.string.consent_location_opt_in_body)
            val consentLocationOptInPositiveButton = context.getString(R.string.consent_location_opt_in_positive_button)

            // consent one thing screen and modal
            val consentOneThingTitle = context.getString(R.string.consent_one_thing_title)
            val consentOneThingBodyText1 = context.getString(R.string.consent_one_thing_body_text_1)
            val consentOneThingBodyText2 = context.getString(R.string.consent_one_thing_body_text_2)
            val consentOneThingScreenPositiveButtonText = context.getString(R.string.consent_one_thing_positive_button)
            val consentOneThingScreenNegativeButtonText = context.getString(R.string.consent_one_thing_negative_button)
            // The one-thing modal strings are read separately from the one-thing screen strings
            // and follow them directly in the argument list.
            val consentOneModalTitle = context.getString(R.string.consent_one_thing_modal_title)
            val consentOneModalBodyText = context.getString(R.string.consent_one_thing_modal_body)
            val consentOneModalPositiveButtonText = context.getString(R.string.consent_one_thing_modal_positive_button)


            // Arguments are positional: the texts are all strings or null and the trailing ones
            // are all Int IDs, so moving one still compiles but puts it in the wrong slot. Keep
            // this order aligned with ConsentFlowConfig.getInstance. Unset text slots get null and
            // unset resource slots get 0, which is never a valid Android resource ID.
            // keyring_triadic_light fills several color slots.
            return ConsentFlowConfig.getInstance(context,
                consentLandingTitle,
                consentLandingBodyText1,
                consentLandingBodyText2,
                consentLandingPositiveButtonText,
                consentPushTitle,
                consentPushBodyText,
                consentPushPositiveButtonText,
                consentPushNegativeButtonText,
                null,
                null,
                null,
                null,
                consentLocationTitle,
                consentLocationBodyText1,
                consentLocationBodyText2,
                null,
                null,
                null,
                consentLocationScreenPositiveButtonText,
                consentLocationScreenNegativeButtonText,
                consentLocationOptInTitle,
                consentLocationOptInBody,
                consentLocationOptInPositiveButton,
                consentOneThingTitle,
                consentOneThingBodyText1,
                consentOneThingBodyText2,
                null,
                null,
                null,
                null,
                consentOneThingScreenPositiveButtonText,
                consentOneThingScreenNegativeButtonText,
                consentOneModalTitle,
                consentOneModalBodyText,
                consentOneModalPositiveButtonText,
                R.color.keyring_triadic_light,
                R.drawable.logo_key_ring_white_transparent,
                R.color.keyring_triadic_light,
                R.drawable.background_gradient_3_color,
                R.color.white,
                R.color.white,
                R.color.white,
                R.color.white,
                0,
                R.drawable.btn_transparent_white_stroke,
                R.drawable.nav_active,
                R.drawable.nav_inactive,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                0,
                R.color.keyring_triadic_light,
                R.drawable.background_white_20_rounded,
                R.drawable.icon_bell,
                R.drawable.icon_pin,
                R.drawable.background_white_20_rounded,
                R.drawable.icon_text_bubble,
                R.drawable.background_dark_50_rounded,
                R.drawable.background_dark_50_rounded)
        }

    }

}
