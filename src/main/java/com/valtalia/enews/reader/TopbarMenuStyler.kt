/*
 * Greys out a menu item in place. Its title is wrapped in a SpannableString coloured with the
 * disabled text colour over its full length, the item is disabled, and its icon alpha is lowered.
 */
package com.valtalia.enews.reader

import android.content.Context
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import androidx.core.content.ContextCompat
import com.valtalia.enews.R

/**
 * Applique les spans nécessaires pour désactiver des menus TopBar.
 */
object TopbarMenuStyler {

    /**
     * Désactiver un menu
     */
    @JvmStatic
    fun disableMenuItem(context: Context, menu: Menu?, sideMenuItemId: Int) {
        // A null menu, or an id with no matching item, leaves everything untouched.
        menu?.let {
            val menuItem = menu.findItem(sideMenuItemId)
            if (menuItem != null) {

                // Make text more faded
                val spanString = SpannableString(menuItem.title)
                spanString.setSpan(
                    ForegroundColorSpan(
                        ContextCompat.getColor(
                            context, R.color.topbar_navigation_menu_item_text_disabled_color
                        )
                    ), 0, spanString.length, 0
                )
                menuItem.title = spanString
                menuItem.setEnabled(false)

                // Make icon more faded
                menuItem.icon?.let {
                    // Alpha 130 on the 0 to 255 scale leaves the icon about half opaque.
                    menuItem.icon!!.setAlpha(130)
                }

            }
        }
    }

}
