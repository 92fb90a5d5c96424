/*
 * Fills a reminder panel that sits outside the map with the LocationReminder kept in a marker's
 * tag. Both map callbacks hand the marker to setInfoWindowData, which sets the logo, title,
 * address and note, then rewires the shared buttons and note field for that reminder. Taps are
 * reported through markerClickListener. isEdit, set at construction or through setIsEdit, decides
 * whether edit and remove or select is shown. logoUrl lasts across calls, so a reminder with no
 * logo of its own borrows the last one seen.
 */
package com.calmera.location_reminders

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.ralnebex.kring.google.zxing.client.android.R
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Marker
import com.squareup.picasso.Picasso

public class LocationReminderInfoWindowAdapter(val reminderLayout: ConstraintLayout, val context: Context, val picasso: Picasso, var isEdit: Boolean, val markerClickListener: MarkerClickListener): GoogleMap.InfoWindowAdapter {
    /**
     * Last logo URL seen; it is lent to later reminders that have none.
     */
    var logoUrl: String? = null

    /**
     * The watcher added on the previous call. It is kept so it can be detached, because the same
     * EditText serves every marker.
     */
    private var noteWatcher: TextWatcher? = null

    fun setIsEdit(isEdit: Boolean) {
        this.isEdit = isEdit
    }

    fun setInfoWindowData(marker: Marker) {
        // An untagged marker is ignored, and the panel keeps whatever it showed before.
        if (marker.tag == null) {
            return
        }

        // A tag of any other type makes this cast throw.
        val reminder: LocationReminder = marker.tag as LocationReminder
        Log.d("LOC_REMINDER", "setting pin for: ${reminder.retailer_id}")
        reminderLayout.visibility = View.VISIBLE
        val logoImageView: ImageView = reminderLayout.findViewById(R.id.reminderLogo)
        val titleTextView: TextView = reminderLayout.findViewById(R.id.reminderTitle)
        val addressTextView: TextView = reminderLayout.findViewById(R.id.reminderAddress)
        val selectButton: Button = reminderLayout.findViewById(R.id.selectButton)
        val editButton: Button = reminderLayout.findViewById(R.id.editButton)
        val removeButton: Button = reminderLayout.findViewById(R.id.removeButton)
        val deleteNoteButton: ImageView = reminderLayout.findViewById(R.id.deleteNoteButton)
        val noteEditText: EditText = reminderLayout.findViewById(R.id.reminderNote)

        val callback = MarkerCallback(marker)

        // Fall back to the last known logo when the reminder has none of its own
        if (reminder.logoUrl != null) {
            logoUrl = reminder.logoUrl
            picasso.load(reminder.logoUrl)?.placeholder(R.drawable.generic_logo)?.into(
                logoImageView,
                callback
            )
        } else if (logoUrl != null) {
            // The reminder object itself is changed, so the borrowed URL travels with it into the
            // listener calls below.
            reminder.logoUrl = logoUrl
            picasso.load(reminder.logoUrl)?.placeholder(R.drawable.generic_logo)?.into(
                logoImageView,
                callback
            )

        } else {
            picasso.load(R.drawable.generic_logo)?.placeholder(R.drawable.generic_logo)?.into(
                logoImageView,
                callback
            )
        }

        titleTextView.text = reminder.retailerName
        addressTextView.text = reminder.address
        // A null or empty note clears the field.
        if (reminder.note != null && reminder.note!!.isNotEmpty()) {
            noteEditText.setText(reminder.note)
        } else {
            noteEditText.setText("")
        }

        if (isEdit) {
            editButton.visibility = View.VISIBLE
            removeButton.visibility = View.VISIBLE
            selectButton.visibility = View.GONE
        } else {
            editButton.visibility = View.GONE
            removeButton.visibility = View.GONE
            selectButton.visibility = View.VISIBLE
        }
        // Without this removal, every marker shown would stack one more watcher on the shared
        // field.
        noteWatcher?.let { noteEditText.removeTextChangedListener(it) }
        val watcher = object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // The delete-note icon is visible only while the field holds text.
                if (noteEditText.text.toString().isNotEmpty()) {
                    deleteNoteButton.visibility = View.VISIBLE
                } else {
                    deleteNoteButton.visibility = View.GONE
                }
            }

        }
        noteWatcher = watcher
        noteEditText.addTextChangedListener(watcher)

        // Handlers are replaced on each call, so each one closes over the current reminder and
        // reads the field text at click time.
        selectButton.setOnClickListener {
            val oldNote = reminder.note
            reminder.note = noteEditText.text.toString()
            // onNoteAdded fires only on a real change; a null note against an empty field still
            // counts, since null != "".
            if (reminder.note != oldNote) {
                markerClickListener.onNoteAdded(reminder)
            }
            markerClickListener.onAdd(reminder)


        }
        editButton.setOnClickListener {
            val oldNote = reminder.note
            reminder.note = noteEditText.text.toString()
            if (reminder.note != oldNote) {
                markerClickListener.onNoteAdded(reminder)
            }
            Log.d("LOC_REMINDER", "onEdit")
            markerClickListener.onEdit(reminder)
        }
        removeButton.setOnClickListener {
            markerClickListener.onRemove()
        }
        // On the first call no watcher is attached when setText runs, so the icon state is set
        // directly here.
        if (noteEditText.text.toString().isNotEmpty()) {
            deleteNoteButton.visibility = View.VISIBLE
        } else {
            deleteNoteButton.visibility = View.GONE
        }
        deleteNoteButton.setOnClickListener {
            markerClickListener.onDeleteNoteButton(reminder)
        }

    }

    override fun getInfoWindow(marker: Marker): View? {
        // Returning null here makes the map go on to getInfoContents, so the panel is filled twice
        // for one window.
        setInfoWindowData(marker)
        return null
    }

    override fun getInfoContents(marker: Marker): View? {
        // Returning null here as well leaves the map to draw its default window.
        setInfoWindowData(marker)
        return null
    }
}
