/*
 * Binds one bookmark row. The label, subtitle and accessibility text are set at once, and a
 * main-thread coroutine then loads the image and sets the checkbox, the click handler and the
 * separator colour. The holder owns a SupervisorJob whose children are cancelled on each bind, so
 * a recycled row stops the previous item's pending image load before it starts a new one.
 */
package com.valtalia.bookmark.view

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import bindings.ItemBookmarkBinding
import com.valtalia.bookmark.R
import com.valtalia.bookmark.data.BookmarkType
import com.valtalia.bookmark.utility.BookmarkUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import com.valtalia.bookmark.data.Bookmark
import com.valtalia.bookmark.data.BookmarkItem

class BookMarkDataVH(val binding: ItemBookmarkBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * A SupervisorJob lets one failed child finish without cancelling the job, so later binds can
     * still launch.
     */
    private val job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    fun bind(item: BookmarkItem, listener: BookmarkSelectionListener, finalList: List<BookmarkItem>) {
        val bookmarkData = item.bookmark
        binding.bookmarkLabel.text = BookmarkUtility.getBookmarkLabel(bookmarkData, binding.bookmarkLabel.context)
        binding.bookmarkSubtitle.text = bookmarkData?.subtitle
        binding.root.contentDescription = getAccessibilityDescription(bookmarkData) ?: ""

        // Cancels any load still running from an earlier bind of this recycled holder.
        job.cancelChildren()
        scope.launch {

            // A missing or empty path hides the image view and skips decoding.
            if (bookmarkData?.imagePath.isNullOrEmpty()) {
                binding.bookmarkImage.visibility = View.GONE
            } else {
                // A null bitmap clears the image view.
                binding.bookmarkImage.visibility = View.VISIBLE
                // Suspends while the file is decoded on IO; the !! is reached only after the
                // non-empty check above.
                binding.bookmarkImage.setImageBitmap(BookmarkUtility.getImageBitmapFromFile(bookmarkData?.imagePath!!))
            }

            binding.bookmarkCheckbox.visibility = if (item.isSelectable) View.VISIBLE else View.GONE
            binding.bookmarkCheckbox.isChecked = item.isSelected

            binding.root.setOnClickListener {
                // adapterPosition is read when the click happens, so it reflects the row's
                // position at that moment.
                listener.onBookmarkSelected(item, adapterPosition)
            }

            // The last item always gets the gray separator; otherwise it depends on the next item
            if (finalList.last() != item) {
                // For example, in [header, A, B, footer], binding A finds index 1 and checks B, so
                // A gets gray; binding B sees the footer next, so B gets white.
                val index = finalList.indexOf(item)
                val next = finalList[index + 1]
                if (next.isHeader || next.isFooter) {
                    binding.separator.setBackgroundColor(Color.WHITE)
                } else {
                    binding.separator.setBackgroundColor(ContextCompat.getColor(binding.bookmarkImage.context, R.color.separator_gray))
                }
            } else {
                binding.separator.setBackgroundColor(ContextCompat.getColor(binding.bookmarkImage.context, R.color.separator_gray))
            }
        }
    }

    fun getAccessibilityDescription(bookmarkData: Bookmark?): CharSequence? {
        // A null bookmark gives an empty description; ARTICLE adds the label text already set in
        // bind.
        return when (bookmarkData?.type) {
            BookmarkType.PAGE -> itemView.context.getString(R.string.accessibility_label_page) + " " + itemView.context.getString(R.string.accessibility_label_in_issue) + " " + (bookmarkData?.issueName ?: "")
            BookmarkType.ARTICLE -> itemView.context.getString(R.string.accessibility_label_article) + " " + itemView.context.getString(R.string.accessibility_label_in_issue) + " " + (bookmarkData?.issueName ?: "") + " " + binding.bookmarkLabel.text
            else -> ""
        }
    }
}
