/*
 * Single callback fired when the user confirms a reminder deletion.
 */
package com.calmera.dialog

interface ConfirmDeleteReminderListener {
    fun onConfirm()
}
