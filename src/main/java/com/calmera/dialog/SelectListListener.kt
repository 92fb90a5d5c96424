/*
 * Receives a chosen shopping list, possibly null, with the item name, or a dismissal.
 */
package com.calmera.dialog

import com.calmera.db.entities.ShoppingList

interface SelectListListener {
    fun onSelected(shoppingList: ShoppingList?, itemName: String)
    fun onDismissed()
}
