/*
 * Holds location, background location and notification flags, plus isSet, which records whether a
 * consent baseline was stored; toString formats them for logs.
 */
package com.nortafen.util.permissions

class ConsentFlowState(
    val hasLocation: Boolean,
    val hasBackground: Boolean,
    val hasNotification: Boolean,
    val isSet: Boolean
) {
    override fun toString(): String {
        return "hasLocation: ${hasLocation} hasBackground: ${hasBackground} hasNotification: ${hasNotification} isSet: ${isSet}"
    }
}
