/*
 * Holds the radio button of one frequency row, looked up once when the holder is created.
 */
package com.calmera.location_reminders

import android.view.View
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.ralnebex.kring.google.zxing.client.android.R

class LocationRadiusViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    var radioButton : RadioButton = itemView.findViewById(R.id.radioButton)

}
