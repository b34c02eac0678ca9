package com.valtalia.enews.reader

import android.content.Context
import android.view.Menu

/**
 * Marks the reader menu item of the shown destination as selected and clears the others.
 */
fun updateNavigationMenuSelection(context: Context, menu: Menu?, destinationId: Int) {
    menu ?: return
    for (i in 0 until menu.size()) {
        val item = menu.getItem(i)
        item.isCheckable = true
        item.isChecked = item.itemId == destinationId
    }
}
