/*
 * Callback that receives the position of the frequency option the user picked.
 */
package com.calmera.location_reminders

interface FrequencySelectionListener {
    fun onSelection(selected: Int)
}
