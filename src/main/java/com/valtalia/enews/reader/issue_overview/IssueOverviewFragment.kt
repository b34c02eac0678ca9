/*
 * Builds the overview from the reader's issue and keeps the grid and the section tabs in step with
 * each other. setupViews walks the pages in order and produces one flat list, with a header item
 * inserted wherever the section changes. It shows that list in a three-column grid, adds a tab for
 * each header, and scrolls to the issue's current page. Both views may be null, and each step
 * touching them is then skipped. A tap hands the page index back to the issue before navigating.
 */
package com.valtalia.enews.reader.issue_overview

import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.valtalia.enews.R
import com.valtalia.enews.reader.ReaderActivity
import com.valtalia.enews.reader.SectionTabLayout

/**
 * The reader's overview tab: the issue's pages as thumbnails under their section headers, the
 * sections as tabs above them. Tapping a page shows it in the pages tab.
 */
abstract class IssueOverviewFragment : Fragment(), IssueOverviewItemAdapter.OnItemClickListener {
    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var sectionTabLayout: SectionTabLayout? = null

    fun setupViews() {
        val issue = (activity as? ReaderActivity)?.issue ?: return
        val items = ArrayList<IssueOverviewItem>()
        val sections = ArrayList<String>()
        val factor = resources.getDimensionPixelSize(R.dimen.thumbnail_item_height_factor)
        // A new header starts only when a page's section differs from the page before it. Sections
        // A, A, B, A therefore give three headers, and A appears twice.
        issue.pages.forEachIndexed { index, page ->
            if (sections.lastOrNull() != page.sectionName) {
                sections += page.sectionName
                // Header ids run -1, -2, -3… so they never clash with page ids, which are the page
                // indexes 0, 1, 2…. The last argument is the section's index, and it matches that
                // section's tab position.
                items += IssueOverviewItem.createSection(page.sectionName, -sections.size.toLong(), sections.size - 1)
            }
            // A page without a thumbnail reference gets a null bitmap.
            val bitmap = page.thumbnailReference?.let { ThumbnailUtils2.loadThumbnail(issue, index, factor) }
            items += IssueOverviewItem.createItem(page.name, index.toLong(), page.pageId, bitmap,
                issue.isPageAvailable(page), index, sections.size - 1, false)
        }
        val adapter = IssueOverviewItemAdapter(issue, items, this)
        val columns = 3
        recyclerView?.layoutManager = GridLayoutManager(context, columns).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // A header fills all three columns of its row, and each page takes one column.
                override fun getSpanSize(position: Int) =
                    if (adapter.getItemViewType(position) == IssueOverviewItemAdapter.ItemType.SECTION.ordinal) columns else 1
            }
        }
        recyclerView?.adapter = adapter
        sectionTabLayout?.addTabsFromTitles(sections)
        sectionTabLayout?.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tab position is used as the section index to find that section's header, and
                // the grid scrolls to the header's place in the list.
                adapter.findSectionByIndex(tab.position)?.let { recyclerView?.scrollToPosition(adapter.items.indexOf(it)) }
            }
            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        // A negative position means the current page was not found, and the list is then left at
        // the top.
        adapter.findItemPositionByPage(issue.currentIndex).takeIf { it >= 0 }?.let { recyclerView?.scrollToPosition(it) }
    }

    /** Makes the tapped page the issue's current one and opens the pages tab on it. */
    override fun onItemClick(item: IssueOverviewItem, position: Int) {
        val reader = activity as? ReaderActivity ?: return
        reader.issue.setCurrentPage(item.pageIndex)
        // Popping up to and including any pages entry before navigating keeps only one pages
        // screen on the back stack. This fragment's arguments are passed along to it.
        findNavController().navigate(R.id.navigation_pages, arguments,
            NavOptions.Builder().setLaunchSingleTop(true).setPopUpTo(R.id.navigation_pages, true).build())
    }
}
