package com.nortafen.util.permissionprompts

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.nortafen.util.R

/**
 * Used to set override the default color to fit your app's style
 *
 * @property doneColor the color of done button after Permission prompts have been accepted
 * @property titleColor the color of the title text
 * @property powerBarColor the color of the bar tracking Permissions prompts completion
 * @property powerTrackColor the color of the prompt permission progress bar track
 * @property powerPercentColor the color of the prompt permission done percentage, on the bar tracking prompts completion
 * @property powerLabelColor the color of the text next to the bar tracking prompts completion
 * @property switchExplanationColor the color of the switch explanation text
 * @property switchColor the color of the switch toggling the Permissions prompts completion status
 * @property titleBarColor the color of the top title bar
 * @property frameColor the background color of the button that explains the current permissions prompt
 * @property backgroundColor the background color of the activity
 */
data class PermissionsPromptsOverrideColorConfig(
    @ColorInt val doneColor: Int,
    @ColorInt val titleColor: Int,
    @ColorInt val powerBarColor: Int,
    @ColorInt val powerTrackColor: Int,
    @ColorInt val powerPercentColor: Int,
    @ColorInt val powerLabelColor: Int,
    @ColorInt val switchExplanationColor: Int,
    @ColorInt val switchColor: Int,
    @ColorInt val titleBarColor: Int,
    @ColorInt val frameColor: Int,
    @ColorInt val backgroundColor: Int
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PermissionsPromptsOverrideColorConfig> =
            object : Parcelable.Creator<PermissionsPromptsOverrideColorConfig> {
                override fun createFromParcel(parcel: Parcel): PermissionsPromptsOverrideColorConfig {
                    // Reads the eleven Ints by position, in the same order that writeToParcel
                    // writes them.
                    return PermissionsPromptsOverrideColorConfig(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt()
                    )
                }

                // Follows the Parcelable.Creator contract by returning an array of the given size
                // with null entries.
                override fun newArray(size: Int): Array<PermissionsPromptsOverrideColorConfig?> {
                    return arrayOfNulls<PermissionsPromptsOverrideColorConfig?>(size)
                }
            }


        /**
         * Each default is resolved from resources through context at call time. Callers override
         * only the colors they name, e.g. getInstance(context, switchColor = myColor) keeps the
         * other ten defaults. titleBarColor also sets the activity's window background and status
         * bar.
         */
        fun getInstance(
            context: Context,
            doneColor: Int = ContextCompat.getColor(context, R.color.white),
            titleColor: Int = ContextCompat.getColor(context, R.color.secondary),
            powerBarColor: Int = ContextCompat.getColor(context, R.color.oom_green),
            powerTrackColor: Int = ContextCompat.getColor(context, R.color.oom_green_50),
            powerPercentColor: Int = ContextCompat.getColor(context, R.color.oom_green),
            powerLabelColor: Int = ContextCompat.getColor(context, R.color.black),
            switchExplanationColor: Int = ContextCompat.getColor(context, R.color.black),
            switchColor: Int = ContextCompat.getColor(context, R.color.secondary),
            titleBarColor: Int = ContextCompat.getColor(context, R.color.secondary),
            frameColor: Int = ContextCompat.getColor(context, R.color.white),
            backgroundColor: Int = ContextCompat.getColor(context, R.color.secondary)
        ) = PermissionsPromptsOverrideColorConfig(
            doneColor = doneColor,
            titleColor = titleColor,
            powerBarColor = powerBarColor,
            powerTrackColor = powerTrackColor,
            powerPercentColor = powerPercentColor,
            powerLabelColor = powerLabelColor,
            switchExplanationColor = switchExplanationColor,
            switchColor = switchColor,
            titleBarColor = titleBarColor,
            frameColor = frameColor ,
            backgroundColor = backgroundColor
        )
    }



    /**
     * Returns 0 because only Ints are written and no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel exactly. All fields are Ints,
     * so a reordering would not fail but would silently swap colors.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeInt(doneColor)
            writeInt(titleColor)
            writeInt(powerBarColor)
            writeInt(powerTrackColor)
            writeInt(powerPercentColor)
            writeInt(powerLabelColor)
            writeInt(switchExplanationColor)
            writeInt(switchColor)
            writeInt(titleBarColor)
            writeInt(frameColor)
            writeInt(backgroundColor)
        }
    }
}
