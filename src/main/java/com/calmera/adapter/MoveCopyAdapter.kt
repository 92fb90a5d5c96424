package com.calmera.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.ralnebex.kring.google.zxing.client.android.R

abstract class MoveCopyAdapter(  // Activity context for getting resources
    val ctx: Context?, // Controls shown alongside the list
    val buttonBar: View
) : RecyclerView.Adapter<MoveCopyAdapter.ViewHolder>() {
    init {
        // The button bar becomes visible as soon as any subclass is constructed, before any rows
        // are bound.
        buttonBar.visibility = View.VISIBLE
    }

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // create a new view
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.move_copy_item, parent, false)
        return ViewHolder(view)
    }

    /**
     * Check all items in the list
     */
    abstract fun selectAll()

    /**
     * Uncheck all items in the list
     */
    abstract fun uncheckAll()

    /**
     * ViewHolder for the adapter
     * (All adapters have one)
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // Both views are looked up once per holder, so the move_copy_item layout must contain both
        // ids.
        val tvMoveCopyItem: TextView = itemView.findViewById(R.id.tvMoveCopyItem)
        val cbMoveCopyItemCb: CheckBox = itemView.findViewById(R.id.cbMoveCopyItemCb)
    }
}
