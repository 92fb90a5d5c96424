/*
 * Holds the drawables, colours, texts and a force flag that style the star rating dialog and the
 * feedback dialog, as one Parcelable value. The constructor is private, so every instance comes
 * from getInstance. getInstance fills each omitted argument from the library's own resources. Int
 * fields hold resource ids, not resolved colours or drawables; the feedback dialog resolves them
 * through ContextCompat.getColor, setBackgroundResource and getDrawable.
 */
package com.nortafen.util.rateus

import android.content.Context
import android.os.Parcelable
import com.nortafen.util.R
import kotlinx.parcelize.Parcelize

@Parcelize
class RateUsConfig private constructor(
    val starDialogIconId: Int,
    val starDialogBackgroundId: Int,
    val starDialogTitleText: String,
    val starDialogTitleTextColor: Int,
    val starDialogStarColorChecked: Int,
    val starDialogStarColorUnchecked: Int,
    val starDialogButtonText: String,
    val starDialogButtonTextColor: Int,
    val starDialogButtonDrawableId: Int,
    val feedbackDialogIconId: Int,
    val feedbackDialogBackgroundId: Int,
    val feedbackDialogTitleText: String,
    val feedbackDialogTitleTextColor: Int,
    val feedbackDialogEditTextBackgroundId: Int,
    val feedbackDialogButtonText: String,
    val feedbackDialogButtonTextColor: Int,
    val feedbackDialogButtonDrawableId: Int,
    val forceShow: Boolean
): Parcelable {
    companion object {
        /**
         * Default texts are read through context when the call is made, so they follow that
         * context's current locale. Only the three nullable texts fall back a second time when
         * null is passed explicitly. For example, starDialogButtonText = null still yields the
         * star_dialog_button_text string. starDialogTitleText is non-null and has no such
         * fallback.
         */
        fun getInstance(
            context: Context,
            starDialogIconId: Int = R.drawable.ic_baseline_star_48,
            starDialogBackgroundId: Int = R.color.black_40,
            starDialogTitleText: String = context.getString(R.string.star_dialog_title_text),
            starDialogTitleTextColor: Int = R.color.white,
            starDialogStarColorChecked: Int = R.color.red,
            starDialogStarColorUnchecked: Int = R.color.light_grey,
            starDialogButtonText: String? = context.getString(R.string.star_dialog_button_text),
            starDialogButtonTextColor: Int = R.color.secondary,
            starDialogButtonDrawableId: Int = R.drawable.btn_star_dialog,
            feedbackDialogIconId: Int = R.drawable.ic_baseline_star_48,
            feedbackDialogBackgroundId: Int = R.color.black_40,
            feedbackDialogTitleText: String? = context.getString(R.string.feedback_dialog_title_text),
            feedbackDialogTitleTextColor: Int = R.color.white,
            feedbackDialogEditTextBackgroundId: Int = R.color.black_40,
            feedbackDialogButtonText: String? = context.getString(R.string.feedback_dialog_button_text),
            feedbackDialogButtonTextColor: Int = R.color.secondary,
            feedbackDialogButtonDrawableId: Int = R.drawable.btn_star_dialog,
            forceShow: Boolean = false
        ): RateUsConfig {
            // Arguments are positional and most are Int. Their order must match the constructor,
            // because swapping two of them still compiles but mixes up the resource ids.
            return RateUsConfig(
                starDialogIconId,
                starDialogBackgroundId,
                starDialogTitleText,
                starDialogTitleTextColor,
                starDialogStarColorChecked,
                starDialogStarColorUnchecked,
                starDialogButtonText ?: context.getString(R.string.star_dialog_button_text),
                starDialogButtonTextColor,
                starDialogButtonDrawableId,
                feedbackDialogIconId,
                feedbackDialogBackgroundId,
                feedbackDialogTitleText ?: context.getString(R.string.feedback_dialog_title_text),
                feedbackDialogTitleTextColor,
                feedbackDialogEditTextBackgroundId,
                feedbackDialogButtonText ?: context.getString(R.string.feedback_dialog_button_text),
                feedbackDialogButtonTextColor,
                feedbackDialogButtonDrawableId,
                forceShow
            )
        }
    }
}
