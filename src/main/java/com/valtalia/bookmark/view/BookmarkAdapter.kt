/*
 * List adapter that shows three row kinds from one list of BookmarkItem: section headers, bookmark
 * rows and footers. getItemViewType maps each item's flags to a type code, onCreateViewHolder
 * builds the matching holder, and onBindViewHolder dispatches on the holder's class. Row and
 * footer holders also receive currentList so they can style themselves by their position among
 * neighbours.
 */
package com.valtalia.bookmark.view

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import bindings.ItemBookmarkBinding
import bindings.ItemDividerBinding
import bindings.ItemHeaderBinding
import com.valtalia.bookmark.data.BookmarkItem

class BookmarkAdapter(var listener: BookmarkSelectionListener) : ListAdapter<BookmarkItem, RecyclerView.ViewHolder>(BookmarkAdapter.DiffCallback()) {
    /**
     * Type codes returned by getItemViewType and matched in onCreateViewHolder.
     */
    var headerViewType = 0
    val dataViewType = 1
    val footerViewType = 2

    class DiffCallback : DiffUtil.ItemCallback<BookmarkItem>() {
        /**
         * Items without a bookmark have a null id, so any two of them count as the same item and
         * are then told apart only by content equality.
         */
        override fun areItemsTheSame(oldItem: BookmarkItem, newItem: BookmarkItem): Boolean = oldItem.bookmark?.id == newItem.bookmark?.id
        override fun areContentsTheSame(oldItem: BookmarkItem, newItem: BookmarkItem): Boolean = oldItem == newItem
    }

    override fun getItemViewType(position: Int): Int {
        // isFooter is checked first, so an item flagged as both footer and header is shown as a
        // footer.
        if (getItem(position).isFooter) return footerViewType
        return when (getItem(position).isHeader) {
            true -> headerViewType
            false -> dataViewType
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            headerViewType -> {
                val binding = ItemHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SectionHeaderVH(binding)
            }
            dataViewType -> {
                val binding = ItemBookmarkBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                BookMarkDataVH(binding)
            }
            footerViewType -> {
                val binding = ItemDividerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                BookmarkFooterVH(binding)
            }

            else -> {
                val binding = ItemDividerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                BookmarkFooterVH(binding)
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is BookMarkDataVH -> {
                val data = getItem(position)
                // The whole current list is passed so the row can look at the item that follows
                // it.
                holder.bind(data, listener, currentList)
            }
            is SectionHeaderVH -> {
                val data = getItem(position)
                holder.bind(data)
            }
            else -> {
                // onCreateViewHolder creates only these three holder kinds, so the remaining case
                // is a footer holder.
                val footerHolder = holder as BookmarkFooterVH
                val data = getItem(position)
                footerHolder.bind(data, currentList)
            }
        }
    }
}
