/*
 * Builds the privacy-center configuration by reading every explanation text from the app's string
 * resources and passing them, with fixed flags and nulls, to PrivacyCenterConfig.getInstance. The
 * companion function is the only entry point, needs only a Context, and keeps no state of its own.
 * Strings are resolved with Context.getString on each call, so the text follows the resources and
 * locale of the Context passed in. Callers get back whatever object getInstance returns.
 */
package com.calmera.utilities

import android.content.Context
import com.ralnebex.kring.google.zxing.client.android.R
import com.nortafen.util.privacycenter.PrivacyCenterConfig

/**
 * Holds no instance state; the class exists only as a home for its companion function.
 */
class PrivacyCenterConfigHelper {

    companion object {
        /**
         * The Context must be able to resolve every string id used below, because getString throws
         * Resources.NotFoundException for an id it cannot find.
         */
        fun getPrivacyCenterConfig(context: Context): PrivacyCenterConfig {
            // Most arguments are Strings passed by position, so a swapped title and subtitle would
            // still compile; any change must keep the order getInstance declares. The push,
            // location and camera texts each pass a Boolean and then a title, subtitle and
            // positive-button string, in initial, opt-in, opt-out order. Background location and
            // confirm email follow that shape, and the delete-account warning adds a confirm hint
            // as a fourth string. Two groups pass false with three nulls, and nine nulls sit
            // between the default delete subtitles and the default success and failure messages.
            return PrivacyCenterConfig.getInstance(
                context,
                null,
                false,
                context.getString(R.string.explanation_push_initial_title),
                context.getString(R.string.explanation_push_initial_subtitle),
                context.getString(R.string.explanation_push_initial_positive_button),
                false,
                context.getString(R.string.explanation_push_opt_in_title),
                context.getString(R.string.explanation_push_opt_in_subtitle),
                context.getString(R.string.explanation_push_opt_in_positive_button),
                false,
                context.getString(R.string.explanation_push_opt_out_title),
                context.getString(R.string.explanation_push_opt_out_subtitle),
                context.getString(R.string.explanation_push_opt_out_positive_button),
                true,
                context.getString(R.string.explanation_location_initial_title),
                context.getString(R.string.explanation_location_initial_subtitle),
                context.getString(R.string.explanation_location_initial_positive_button),
                false,
                context.getString(R.string.explanation_location_opt_in_title),
                context.getString(R.string.explanation_location_opt_in_subtitle),
                context.getString(R.string.explanation_location_opt_in_positive_button),
                false,
                context.getString(R.string.explanation_location_opt_out_title),
                context.getString(R.string.explanation_location_opt_out_subtitle),
                context.getString(R.string.explanation_location_opt_out_positive_button),
                false,
                context.getString(R.string.explanation_background_location_permission_title),
                context.getString(R.string.explanation_background_location_permission_subtitle),
                context.getString(R.string.explanation_background_location_permission_button_positive),
                false,
                context.getString(R.string.explanation_camera_initial_title),
                context.getString(R.string.explanation_camera_initial_subtitle),
                context.getString(R.string.explanation_camera_initial_positive_button),
                false,
                context.getString(R.string.explanation_camera_opt_in_title),
                context.getString(R.string.explanation_camera_opt_in_subtitle),
                context.getString(R.string.explanation_camera_opt_in_positive_button),
                false,
                context.getString(R.string.explanation_camera_opt_out_title),
                context.getString(R.string.explanation_camera_opt_out_subtitle),
                context.getString(R.string.explanation_camera_opt_out_positive_button),
                true,
                context.getString(R.string.explanation_delete_account_warning_title),
                context.getString(R.string.explanation_delete_account_warning_subtitle),
                context.getString(R.string.explanation_delete_account_warning_positive_button),
                context.getString(R.string.explanation_delete_account_confirm_hint),
                true,
                context.getString(R.string.explanation_delete_account_confirm_email_title),
                context.getString(R.string.explanation_delete_account_confirm_email_subtitle),
                context.getString(R.string.explanation_delete_account_confirm_email_button_positive),
                false,
                null,
                null,
                null,
                false,
                null,
                null,
                null,
                context.getString(R.string.explanation_delete_account_success_title),
                context.getString(R.string.explanation_delete_account_success_button_positive),
                context.getString(R.string.explanation_delete_account_failure_title),
                context.getString(R.string.explanation_delete_account_failure_button_positive),
                context.getString(R.string.explanation_delete_account_default_success_subtitle),
                context.getString(R.string.explanation_delete_account_default_failure_subtitle),
                true,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                context.getString(R.string.privacy_center_delete_successful_default),
                context.getString(R.string.privacy_center_delete_failure_default),
                false,
                null,
                null
            )
        }
    }
}
