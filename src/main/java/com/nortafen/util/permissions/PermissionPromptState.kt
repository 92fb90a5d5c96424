/*
 * Holds combined location and notification flags plus a set marker, which the prompt-state change
 * check compares and logs.
 */
package com.nortafen.util.permissions

class PermissionPromptState(
    val hasLocation: Boolean,
    val hasNotification: Boolean,
    val isSet: Boolean
) {
    override fun toString(): String {
        return "hasLocation: ${hasLocation} hasNotification: ${hasNotification} isSet: ${isSet}"
    }
}
