/*
 * Holds one list row's logo, title, address, note and container views. It looks them up by id
 * once, when the holder is created, so binding code can set them without searching the row again.
 */
package com.calmera.location_reminders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.ralnebex.kring.google.zxing.client.android.R

public class LocationReminderViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
    var locationReminderLayout: ConstraintLayout
    var logoImageView: ImageView
    var titleText: TextView
    var addressText: TextView
    var noteText: TextView

    /**
     * Each view is found by id within this row's own itemView, so rows never share views.
     */
    init {
        locationReminderLayout = itemView.findViewById(R.id.locationReminderLayout)
        logoImageView = itemView.findViewById(R.id.reminderLogo)
        titleText = itemView.findViewById(R.id.reminderTitle)
        addressText = itemView.findViewById(R.id.reminderAddress)
        noteText = itemView.findViewById(R.id.reminderNote)
    }


}
