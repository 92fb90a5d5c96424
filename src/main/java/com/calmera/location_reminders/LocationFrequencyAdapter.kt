/*
 * A RecyclerView adapter that shows three frequency options as radio buttons. It makes them behave
 * as one single-choice group even though each button sits in a separate row. The constructor value
 * checked preselects a row, and null selects the first row. A user's pick is reported to the
 * listener by its position.
 */
package com.calmera.location_reminders

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.ralnebex.kring.google.zxing.client.android.R

class LocationFrequencyAdapter(val context: Context, val checked: Int?, val selectionListener: FrequencySelectionListener) :
    RecyclerView.Adapter<LocationRadiusViewHolder>() {
    /**
     * The map is copied into the list in key order, so list index equals key 0–2. That index is
     * what onSelection reports.
     */
    private val frequencyMap = HashMap<Int, String>()
    private val frequency = ArrayList<String>()

    // Keyed by position: a rebound row replaces its old button instead of adding one more.
    private val radioButtons = HashMap<Int, RadioButton>()

    init {
        frequencyMap[0] = "Every time"
        frequencyMap[1] = "Max 1 per hour"
        frequencyMap[2] = "Max 1 per day"


        frequencyMap[0]?.let { frequency.add(it) }
        frequencyMap[1]?.let { frequency.add(it) }
        frequencyMap[2]?.let { frequency.add(it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocationRadiusViewHolder {
        val v = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_reminder_frequency, parent, false)
        return LocationRadiusViewHolder(v)
    }

    override fun onBindViewHolder(holder: LocationRadiusViewHolder, position: Int) {
        radioButtons[position] = holder.radioButton

        holder.radioButton.text = frequency[position]

        // For example, checked null checks only row 0, and checked 2 checks only row 2.
        holder.radioButton.isChecked =
            if (checked == null && position == 0)
                true
            else if(checked != null && checked == position)
                true
            else
                false


        // By the time this runs the button has already updated its own state. The handler unchecks
        // every tracked row, puts this row's state back, and reports only when the row is checked.
        // Tapping a row that is already checked reports it again.
        holder.radioButton.setOnClickListener {
            val checked = holder.radioButton.isChecked
            clearRadioButtons()
            holder.radioButton.isChecked = checked
            if(checked)
                selectionListener.onSelection(position)
        }
    }

    override fun getItemCount(): Int {
        return frequency.size
    }

    private fun clearRadioButtons(){
        for(rb: RadioButton in radioButtons.values){
            rb.isChecked = false
        }
    }


}
