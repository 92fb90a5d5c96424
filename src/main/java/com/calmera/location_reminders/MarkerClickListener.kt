/*
 * Contract through which map marker interactions report reminder actions; all but onRemove pass
 * the affected LocationReminder.
 */
package com.calmera.location_reminders

interface MarkerClickListener {
    fun onAdd(locationReminder: LocationReminder)
    fun onRemove()
    fun onEdit(locationReminder: LocationReminder)
    fun onPinSelected(locationReminder: LocationReminder)
    fun onDeleteNoteButton(locationReminder: LocationReminder)
    fun onNoteAdded(locationReminder: LocationReminder)
}
