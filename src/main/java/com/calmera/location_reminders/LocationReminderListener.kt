/*
 * Callbacks for a chosen reminder and for isEmpty, which returns nothing.
 */
package com.calmera.location_reminders

public interface LocationReminderListener {

    fun onClick(locationReminder: LocationReminder)
    fun isEmpty()
}
