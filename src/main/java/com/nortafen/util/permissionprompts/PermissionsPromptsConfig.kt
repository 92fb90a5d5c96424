/*
 * Bundles every setting of the permission prompts screen into one Parcelable, so a whole
 * configuration can travel in an Intent extra or saved state. The constructor is private, so the
 * companion's getInstance is the only way to build one, and each value is fixed once built.
 * Parcelize writes all constructor properties, including the nested color config, which must
 * therefore be parcelable itself. Three prompts share one pattern (show flag, title, explanation,
 * positive and negative text); the notification and location prompts also have a show-title flag,
 * while the background prompt has none.
 */
package com.nortafen.util.permissionprompts

import android.content.Context
import android.os.Parcelable
import com.nortafen.util.R
import kotlinx.parcelize.Parcelize

/**
 * Texts, switches and colors of the permission prompts screen. The drawable file names name
 * images stored with ImageHelper.storeImage; null keeps the layout's own. delayDoneTime is the
 * wait in ms between full power and finishing the screen. Instances come from getInstance, whose
 * defaults are the library's resources.
 */
@Parcelize
class PermissionsPromptsConfig private constructor(
    val permissionsPromptsOverrideColorConfig: PermissionsPromptsOverrideColorConfig,
    val promptsTitleDrawableFilename: String?,
    val backgroundDrawableFilename: String?,
    val useAnimatedLogo: Boolean,
    val showPolicyAndTerms: Boolean,
    val promptsHeader: String,
    val notificationExplanation: String,
    val locationExplanation: String,
    val privacyPolicy: String,
    val privacyPolicyUrl: String,
    val termsOfUse: String,
    val termsOfUseUrl: String,
    val notificationPromptShow: Boolean,
    val notificationPromptShowTitle: Boolean,
    val notificationPromptTitle: String,
    val notificationPromptExplanation: String,
    val notificationPromptPositiveText: String,
    val notificationPromptNegativeText: String,
    val locationPromptShow: Boolean,
    val locationPromptShowTitle: Boolean,
    val locationPromptTitle: String,
    val locationPromptExplanation: String,
    val locationPromptPositiveText: String,
    val locationPromptNegativeText: String,
    val backgroundPromptShow: Boolean,
    val backgroundPromptTitle: String,
    val backgroundPromptExplanation: String,
    val backgroundPromptPositiveText: String,
    val backgroundPromptNegativeText: String,
    val explanationPositive: String,
    val explanationNegative: String,
    val delayDoneTime: Long
) : Parcelable {
    /**
     * Holds the only factory.
     */
    companion object {
        /**
         * Named parameters with defaults let a caller override just what it needs, for example
         * getInstance(ctx, useAnimatedLogo = true) keeps every other default: no drawable file
         * names, the policy and terms shown, all three prompts shown, a 2000 ms delay. A default
         * expression runs only for a missing argument, so texts come from the given context's
         * resources, in its locale, at call time. Values are passed on unchecked, so an empty text
         * or a negative delay is stored as is. The arguments go to the constructor by position, so
         * a new property must be added at the same place in both lists; two swapped String
         * parameters still compile. Without JvmStatic or JvmOverloads, Java callers use
         * Companion.getInstance and must pass every argument.
         */
        fun getInstance(
            context: Context,
            permissionsPromptsOverrideColorConfig: PermissionsPromptsOverrideColorConfig = PermissionsPromptsOverrideColorConfig.getInstance(context),
            promptsTitleDrawableFilename: String? = null,
            backgroundDrawableFilename: String? = null,
            useAnimatedLogo: Boolean = false,
            showPolicyAndTerms: Boolean = true,
            promptsHeader: String = context.getString(R.string.prompts_top_header_text),
            notificationExplanation: String = context.getString(R.string.allow_deals),
            locationExplanation: String = context.getString(R.string.turn_on_location),
            privacyPolicy: String = context.getString(R.string.privacy_policy),
            privacyPolicyUrl: String = context.getString(R.string.url_privacy_policy),
            termsOfUse: String = context.getString(R.string.terms_of_use),
            termsOfUseUrl: String = context.getString(R.string.url_terms_of_use),
            notificationPromptShow: Boolean = true,
            notificationPromptShowTitle: Boolean = true,
            notificationPromptTitle: String = context.getString(R.string.notification_prompt_title),
            notificationPromptExplanation: String = context.getString(R.string.notification_prompt_explanation),
            notificationPromptPositiveText: String = context.getString(R.string.notification_prompt_positive_text),
            notificationPromptNegativeText: String = context.getString(R.string.notification_prompt_negative_text),
            locationPromptShow: Boolean = true,
            locationPromptShowTitle: Boolean = true,
            locationPromptTitle: String = context.getString(R.string.location_prompt_title),
            locationPromptExplanation: String = context.getString(R.string.location_prompt_explanation),
            locationPromptPositiveText: String = context.getString(R.string.location_prompt_positive_text),
            locationPromptNegativeText: String = context.getString(R.string.location_prompt_negative_text),
            backgroundPromptShow: Boolean = true,
            backgroundPromptTitle: String = context.getString(R.string.background_prompt_title),
            backgroundPromptExplanation: String = context.getString(R.string.background_prompt_explanation),
            backgroundPromptPositiveText: String = context.getString(R.string.background_prompt_positive_text),
            backgroundPromptNegativeText: String = context.getString(R.string.background_prompt_negative_text),
            explanationPositive: String = context.getString(R.string.explanation_positive),
            explanationNegative: String = context.getString(R.string.explanation_negative),
            delayDoneTime: Long = 2000L
        ) = PermissionsPromptsConfig(
            permissionsPromptsOverrideColorConfig,
            promptsTitleDrawableFilename,
            backgroundDrawableFilename,
            useAnimatedLogo,
            showPolicyAndTerms,
            promptsHeader,
            notificationExplanation,
            locationExplanation,
            privacyPolicy,
            privacyPolicyUrl,
            termsOfUse,
            termsOfUseUrl,
            notificationPromptShow,
            notificationPromptShowTitle,
            notificationPromptTitle,
            notificationPromptExplanation,
            notificationPromptPositiveText,
            notificationPromptNegativeText,
            locationPromptShow,
            locationPromptShowTitle,
            locationPromptTitle,
            locationPromptExplanation,
            locationPromptPositiveText,
            locationPromptNegativeText,
            backgroundPromptShow,
            backgroundPromptTitle,
            backgroundPromptExplanation,
            backgroundPromptPositiveText,
            backgroundPromptNegativeText,
            explanationPositive,
            explanationNegative,
            delayDoneTime
        )
    }
}
