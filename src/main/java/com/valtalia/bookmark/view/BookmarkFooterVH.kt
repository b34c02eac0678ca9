/*
 * Binds a footer row: it sets the footer text and shows the divider unless the footer is the
 * list's first item.
 */
package com.valtalia.bookmark.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import bindings.ItemDividerBinding
import com.valtalia.bookmark.data.BookmarkItem

class BookmarkFooterVH(val binding: ItemDividerBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: BookmarkItem, currentList: List<BookmarkItem>) {
        // If current item is first item no need to show divider
        if (currentList.first() == item) {
            binding.divider.visibility = View.GONE
        } else {
            binding.divider.visibility = View.VISIBLE
        }

        binding.footerLabel.text = item.footerText
    }
}
