/*
 * Binds a section header row by copying the item's headerText into its label.
 */
package com.valtalia.bookmark.view

import androidx.recyclerview.widget.RecyclerView
import bindings.ItemHeaderBinding
import com.valtalia.bookmark.data.BookmarkItem

class SectionHeaderVH(val binding: ItemHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: BookmarkItem) {
        binding.headerLabel.text = item.headerText
    }
}
