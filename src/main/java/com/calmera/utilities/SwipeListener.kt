/*
 * Lets the owner of a list react when SwipeToDeleteCallback reports a completed swipe.
 */
package com.calmera.utilities

import androidx.recyclerview.widget.RecyclerView

interface SwipeListener {
    fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int)
}
