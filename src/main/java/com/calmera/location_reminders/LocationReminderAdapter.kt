/*
 * Shows a list of location reminders as RecyclerView rows, each with retailer name, address, a
 * note or hint text, and a logo loaded with Picasso. The adapter keeps the caller's list itself,
 * not a copy. removeItem and restoreReminder change that list and then send the matching notify
 * call so row positions stay in step, and getData returns the same list. The listener is told
 * about taps on a reminder, and once, at construction, about an empty list.
 */
package com.calmera.location_reminders

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.ralnebex.kring.google.zxing.client.android.R
import com.squareup.picasso.Picasso

class LocationReminderAdapter(val context: Context,
                              val locationReminders: ArrayList<LocationReminder>,
                              val locationReminderListener: LocationReminderListener) : RecyclerView.Adapter<LocationReminderViewHolder>() {
    init {
        // This check runs only here, so removing items down to zero later does not call isEmpty.
        if (locationReminders.size == 0) locationReminderListener.isEmpty()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationReminderViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_settings_location_reminder, parent, false)
        return LocationReminderViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: LocationReminderViewHolder, position: Int) {
        val reminderImage = locationReminders[position].logoUrl

        holder.locationReminderLayout.setOnClickListener { view ->
            // Use the holder's current position, items may have shifted since binding
            val currentPosition = holder.adapterPosition
            if (currentPosition != RecyclerView.NO_POSITION) {
                locationReminderListener.onClick(locationReminders[currentPosition])
            }
        }

        holder.titleText.text = locationReminders[position].retailerName
        holder.addressText.text = locationReminders[position].address

        holder.noteText.text = locationReminders[position].note

        // An empty note is replaced by the hint string. Checking the TextView instead of the field
        // also catches a null note, which the TextView shows as empty.
        if (holder.noteText.text.isEmpty()) {
            holder.noteText.text = context.getString(R.string.note_hint)
        }

        // TextUtils.isEmpty treats null and "" alike, so both show the generic logo. A URL that
        // fails to load falls back to the same logo.
        if (TextUtils.isEmpty(reminderImage)) {
            Picasso.get().load(R.drawable.generic_logo).into(holder.logoImageView)
        } else {
            // Load in the image for the locationReminder only if url is not empty
            Picasso.get().load(reminderImage)
                    .placeholder(R.drawable.generic_logo)
                    .error(R.drawable.generic_logo)
                    .into(holder.logoImageView)
        }
    }

    override fun getItemCount(): Int {
        return locationReminders.size
    }

    fun getData(): ArrayList<LocationReminder> {
        return locationReminders
    }

    fun removeItem(position: Int) {
        locationReminders.removeAt(position)
        notifyItemRemoved(position)
    }

    fun restoreReminder(reminder: LocationReminder, position: Int) {
        // If the list has 3 items and the reminder is restored at position 5, it is appended at
        // index 3 and index 3 is notified. Otherwise add would throw an index error.
        if (position >= locationReminders.size) {
            locationReminders.add(reminder)
            notifyItemInserted(locationReminders.size - 1)
        } else {
            locationReminders.add(position, reminder)
            notifyItemInserted(position)
        }
    }
}
