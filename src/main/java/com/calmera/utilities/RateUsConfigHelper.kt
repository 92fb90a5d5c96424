/*
 * Builds the rate-us configuration from the app's logo, background drawables, colour ids and
 * texts, passing them by position to RateUsConfig.getInstance.
 */
package com.calmera.utilities

import android.content.Context
import android.util.Log
import com.ralnebex.kring.google.zxing.client.android.R
import com.nortafen.util.rateus.RateUsConfig

class RateUsConfigHelper {
    companion object {
        fun getInstance(context: Context): RateUsConfig {
            // Logs on every call, so each request for a config shows under the RATE_US tag.
            Log.d("RATE_US", "new config.")

            // Drawables and colours go in as resource ids, while texts are resolved now. The first
            // group styles the star dialog and the second the feedback dialog. Only the star
            // dialog title comes from the app's strings; the other three texts come from the
            // library's R.
            return RateUsConfig.getInstance(
                context,
                R.drawable.key_ring_logo,
                R.drawable.dialog_rate_us_background,
                context.getString(R.string.rateus_title_text),
                R.color.white,
                R.color.starburst_yellow,
                R.color.key_ring_light_gray,
                context.getString(com.nortafen.util.R.string.star_dialog_button_text),
                R.color.white,
                R.drawable.btn_orange,
                R.drawable.key_ring_logo,
                R.drawable.dialog_rate_us_background,
                context.getString(com.nortafen.util.R.string.feedback_dialog_title_text),
                R.color.white,
                R.drawable.dialog_rateus_edittext_background,
                context.getString(com.nortafen.util.R.string.feedback_dialog_button_text),
                R.color.white,
                R.drawable.btn_orange,
                false
            )
        }
    }
}
