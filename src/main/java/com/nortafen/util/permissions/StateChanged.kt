/*
 * Holds the result of hasConsentFlowStateChanged: each flag is true only for a permission granted
 * since the last snapshot.
 */
package com.nortafen.util.permissions

class StateChanged(

    val hasLocation: Boolean,
    val hasBackground: Boolean,
    val hasNotification: Boolean

) {
    override fun toString(): String {
        return "hasLocation: $hasLocation hasBackground: $hasBackground hasNotification: $hasNotification"
    }
}
