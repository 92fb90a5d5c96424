package com.calmera.adapter

import android.app.Activity
import android.view.View

import com.ralnebex.kring.google.zxing.client.android.R
import com.nortafen.util.AnalyticsLogger
import com.calmera.application.MainApplication
import com.calmera.db.KeyRingDatabase
import com.calmera.db.entities.ShoppingList
import com.calmera.db.entities.ShoppingListItem

class MoveCopyListItemAdapter(
    activity: Activity?,
    buttonBar: View,
    shoppingList: ShoppingList,
    keyRingDatabase: KeyRingDatabase
) : MoveCopyAdapter(activity, buttonBar) {

    /**
     * List to be included when updating the list adapter
     */
    val listItems: List<ShoppingListItem>

    val mainApplication: MainApplication?
    /**
     * Locally store checked items for move/copy
     */
    val checked: HashSet<ShoppingListItem>

    /**
     * Constructor
     *
     * @param activity      activity context to show lists
     * @param buttonBar     controls shown alongside the list
     * @param shoppingList  current list items are in
     * @param keyRingDatabase   instance of KeyRingDatabase to get active list items
     */
    init {
        // The items are read once at construction. getItemCount and onBindViewHolder both index
        // into this same list.
        listItems = keyRingDatabase.getActiveShoppingListItems(shoppingList)
        // Membership relies on ShoppingListItem equality, so calling selectAll twice adds no
        // duplicates.
        checked = HashSet()
        mainApplication = activity?.application as MainApplication?
    }
    /**
     * Check all items in the list
     */
    override fun selectAll() {
        checked.addAll(listItems)
        notifyDataSetChanged()
    }

    /**
     * Uncheck all items in the list
     */
    override fun uncheckAll() {
        checked.clear()
        notifyDataSetChanged()
    }

    /**
     * Set the item title and selection on checkbox
     * Select the individual item if it's clicked on
     * Deselect the individual item if it's clicked on
     *
     * @param holder    view holder for each item
     * @param position  position of item in the list
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = listItems[position]
        // The click listener below captures this bind-time value. Every tap ends in
        // notifyDataSetChanged, which rebinds the row and captures the new state.
        val hasBeenChecked = checked.contains(item)
        // Rows alternate backgrounds by the low bit of the position. For example, 4 and 1 is 0, so
        // it gets the even colour; 5 and 1 is 1, so it gets the odd colour.
        val color = if (position and 1 == 0) R.color.list_even_bg else R.color.list_odd_bg
        holder.tvMoveCopyItem.text = item.title
        holder.cbMoveCopyItemCb.isChecked = hasBeenChecked

        // Set background color
        if (ctx != null && ctx.resources != null) {
            holder.itemView.setBackgroundColor(ctx.resources.getColor(color))
        }

        // Selection check
        holder.itemView.setOnClickListener {
            // Add the checked item to the set
            // Otherwise, remove the item from the set
            if (!hasBeenChecked && !holder.cbMoveCopyItemCb.isChecked) {
                checked.add(item)
                holder.cbMoveCopyItemCb.isChecked = true
                // mainApplication is null only when no activity was passed; taps are then not
                // logged.
                if (mainApplication != null) {
                    AnalyticsLogger.logItemPickerItemTap(
                        mainApplication, "select"
                    )
                }
            } else {
                checked.remove(item)
                holder.cbMoveCopyItemCb.isChecked = false
                if (mainApplication != null) {
                    AnalyticsLogger.logItemPickerItemTap(
                        mainApplication, "deselect"
                    )
                }
            }

            // Refresh item list
            notifyDataSetChanged()
        }
    }

    /**
     * Returns the number of items in the list
     */
    override fun getItemCount(): Int {
        return listItems.size
    }
}
