/*
 * Shows a non-cancelable single-choice dialog of list names for adding a named item, with the
 * first row preselected. Confirming looks up the checked name in listMap and passes that list plus
 * the item name to the listener. Cancelling dismisses the dialog and then calls onDismissed.
 */
package com.calmera.dialog

import android.app.Activity

import androidx.appcompat.app.AlertDialog

import com.ralnebex.kring.google.zxing.client.android.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.calmera.db.entities.ShoppingList

class ListSelectorDialog {
    companion object {
        fun show(activity: Activity,
                  itemName: String,
                  listNames: Array<String>,
                  listMap: Map<String, ShoppingList>,
                  selectListListener: SelectListListener
        ) {
            MaterialAlertDialogBuilder(activity)
                .setTitle(activity.resources.getString(R.string.add_item_title, itemName))
                .setCancelable(false)
                .setSingleChoiceItems(listNames, 0, null)
                .setPositiveButton(R.string.add_item_positive_button) { dialog, _ ->
                    val alertDialog = (dialog as AlertDialog)
                    val selectedPosition = alertDialog.listView.checkedItemPosition
                    // With no checked row the position is -1, and returning here skips the
                    // listener call.
                    if (selectedPosition == -1) {
                        return@setPositiveButton
                    }
                    if (listNames.isNotEmpty()) {
                        // listMap yields null for a name with no entry, which is why onSelected
                        // takes a nullable list.
                        selectListListener.onSelected(listMap[listNames[selectedPosition]], itemName)
                    }
                    alertDialog.dismiss()
                }
                .setNegativeButton(R.string.add_item_negative_button) { dialog, _ ->
                    dialog.dismiss()
                    selectListListener.onDismissed()
                }
                .show()
        }
    }
}
