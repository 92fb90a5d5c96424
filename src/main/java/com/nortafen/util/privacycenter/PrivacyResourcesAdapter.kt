/*
 * Shows an array of PrivacyResource entries in a RecyclerView. Each entry gets one inflated
 * item_privacy_resources row that displays its title. Tapping a row's layout passes that entry to
 * the callback given to the constructor. Rows read the array by adapter position, and the array's
 * size gives the item count.
 */
package com.nortafen.util.privacycenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.nortafen.util.R

class PrivacyResourcesAdapter(
    private val privacyResources: Array<PrivacyResource>,
    private val onResourceClickListener: (resource: PrivacyResource) -> Unit
): RecyclerView.Adapter<PrivacyResourcesAdapter.ViewHolder>() {
    class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val privacyResourcesLayout: ConstraintLayout = view.findViewById(R.id.privacyResourcesItemLayout)
        val privacyResourceItemTitle: TextView = view.findViewById(R.id.privacyResourcesItemTitle)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_privacy_resources, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.privacyResourceItemTitle.text = privacyResources[position].title
        // The listener is replaced on every bind, so a recycled holder reports the entry it now
        // shows rather than an earlier one.
        holder.privacyResourcesLayout.setOnClickListener { onResourceClickListener(privacyResources[position]) }
    }

    override fun getItemCount(): Int = privacyResources.size
}
