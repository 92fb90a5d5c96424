/*
 * Parcelable title and URL pair, so it can travel inside a Bundle or an Intent.
 */
package com.nortafen.util.privacycenter

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PrivacyResource(val title: String, val url: String): Parcelable
