package com.valtalia.enews.reader

import android.content.Intent
import android.net.Uri
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.article.CatalogPage
import com.artifex.mupdf.viewer.DocumentContainer
import com.valtalia.bookmark.data.BookmarkType
import com.valtalia.bookmark.repo.BookmarkRepository
import com.valtalia.enews.activities.archive.BookmarkHelper
import com.artifex.mupdf.viewer.PageView
import com.artifex.mupdf.viewer.ReaderView
import com.valtalia.enews.activities.pageview.NonInterceptingViewPager
import com.valtalia.enews.activities.pageview.digital.PhysicalIssue
import com.valtalia.enews.activities.pageview.thirdparty.viewpagerindicator.UnderlinePageIndicator
import com.valtalia.enews.R
import com.valtalia.enews.cropper.CropActivity
import com.valtalia.enews.external.ExternalLibServiceHandler
import com.valtalia.enews.sharing.DefaultSharingService
import com.valtalia.enews.sharing.SharingChannel
import com.valtalia.enews.sharing.SharingContentType
import java.io.File
import sharing.SharingService
import feature.SdkContextInfo
import menu.MenuFeatures

/**
 * The reader's pages tab. The reader switches the page-change listener off while it jumps to a
 * page chosen on the scrubber, so the jump is not reported as a page the user turned to.
 */
abstract class PagesFragment : Fragment(), ReaderHost {
    fun logTag(): String = PagesFragment::class.java.simpleName

    @JvmField var pager: NonInterceptingViewPager? = null
    @JvmField var pageviewWrapper: ViewGroup? = null
    @JvmField var indicator: UnderlinePageIndicator? = null
    @JvmField var sectionTab: SectionTabLayout? = null

    var pageChangeListenerEnabled = true
        private set

    private var physicalIssue: PhysicalIssue? = null

    /** The page index the reader is jumping to; -1 when no jump is under way. */
    var pendingJump = -1
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    /** The tab's items (handled by PagesFragment_) on the reader's toolbar. */
    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.pages_menu, menu)
    }

    fun setPageChangeListenerEnabled(enabled: Boolean) {
        pageChangeListenerEnabled = enabled
    }

    /** Readies the pager for a jump: the next page selected is the jump's target. */
    fun prepareForPageJump() {
        pendingJump = (activity as? ReaderActivity)?.issue?.currentIndex ?: -1
    }

    /** Moves the reader's scrubber to the page now shown. */
    fun updateScrubber() {
        val reader = activity as? ReaderActivity ?: return
        reader.pageView?.scrollHorizontal(reader.issue.currentIndex)
    }

    /**
     * One pager page per issue page: a PDF page in a reader view, any other page as its image.
     * The pager opens at the issue's current page; turning a page makes it the current one.
     */
    fun setupPager() {
        val reader = activity as? ReaderActivity ?: return
        val issue = reader.issue
        val pager = pager ?: return
        physicalIssue = PhysicalIssue(issue, issue.currentIndex, true)
        pager.setPagesContainer(this)
        pager.setAdapter(object : PagerAdapter() {
            override fun getCount() = issue.pages.size
            override fun isViewFromObject(view: View, item: Any) = view === item
            override fun getPageTitle(position: Int) = issue.pages[position].sectionName
            override fun instantiateItem(container: ViewGroup, position: Int): Any =
                pageView(issue.pages[position]).also { container.addView(it) }
            override fun destroyItem(container: ViewGroup, position: Int, item: Any) = container.removeView(item as View)
        })
        indicator?.setViewPager(pager)
        sectionTab?.setupWithViewPager(pager)
        pager.currentItem = issue.currentIndex
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = this@PagesFragment.onPageSelected(position)
        })
    }

    override fun onPageSelected(position: Int) {
        (activity as? ReaderActivity)?.issue?.setCurrentPage(position)
        if (pageChangeListenerEnabled || pendingJump == position) updateScrubber()
        pendingJump = -1
    }

    override fun getIssue(): PhysicalIssue? = physicalIssue

    /** The pager's pages are not moved by the container: each touch goes on to them. */
    override fun dispatchTouch(event: MotionEvent): Boolean = false

    override fun hideToolbar() {
        (activity as? ReaderActivity)?.supportActionBar?.hide()
    }

    override fun showToolbar() {
        (activity as? ReaderActivity)?.supportActionBar?.show()
    }

    override fun refreshPages() {
        pager?.getAdapter()?.notifyDataSetChanged()
    }

    /** Set while a span's page selection asks for an animated move. */
    private var animated = false

    override fun setFlag(animated: Boolean) {
        this.animated = animated
    }

    override fun scrollToPage(position: Int) {
        pager?.setCurrentItem(position, animated)
    }

    override fun setPageIndex(index: Int) = scrollToPage(index)

    override fun setLocked(locked: Boolean) {
        pager?.setUserInputEnabled(!locked)
    }

    private fun pageView(page: CatalogPage): View {
        val issue = (activity as ReaderActivity).issue
        val pdf = page.pdfReference
        if (page.isPdfBased && pdf != null) {
            return DocumentContainer(requireContext(), issue.originalUrl, page.pageId, resources.displayMetrics.densityDpi,
                issue.getFile(pdf).path, 0, false, false, false, false, 5f, emptyList()).docView
        }
        return ImageView(requireContext()).apply {
            (page.backgroundReference ?: page.thumbnailReference)?.let { setImageBitmap(BitmapFactory.decodeFile(issue.getFile(it).path)) }
        }
    }

    /** The page view of the page shown, when it is a PDF page. */
    fun currentPageView(): PageView? {
        val pager = pager ?: return null
        val shown = (0 until pager.childCount).map { pager.getChildAt(it) }
            .firstOrNull { it.left - pager.scrollX == 0 }
        return (shown as? ReaderView)?.displayedView as? PageView
    }

    fun toggleScrubber() {
        (activity as? ReaderActivity)?.toggleScrubber()
    }

    /** Bookmarks the page shown; the bookmark tab lists it. */
    fun addBookmark() {
        val reader = activity as? ReaderActivity ?: return
        val page = reader.issue.getCurrentPage() ?: return
        BookmarkHelper.saveBookmark(BookmarkRepository(reader),
            BookmarkHelper.createBookmark(requireView(), reader.issue, page.pageId, BookmarkType.PAGE))
    }

    /** Switches the page shown between fitted and fitted to the pager's width. */
    fun toggleFitToWidth() {
        (currentPageView()?.parent as? ReaderView)?.apply { toggleFitToWidth(); requestLayout() }
    }

    /** Shares a snapshot of the page shown through the first registered sharing service, else the default one. */
    fun shareContent() {
        val reader = activity as? ReaderActivity ?: return
        val file = snapshotImageUri(loadPageBitmap())?.let { File(Uri.parse(it).path!!) } ?: return
        val uri = FileProvider.getUriForFile(reader, "${reader.packageName}.provider", file)
        val service = ExternalLibServiceHandler.getServices(SharingService::class.java).firstOrNull() ?: DefaultSharingService()
        service.share(reader, reader.issue, reader.issue.getShareTitle(), uri, SharingContentType.PAGE_CROP, SharingChannel.ANDROID_DEFAULT_SHARING)
    }

    /** Opens the host's cropper on the PDF of the page shown, else the cropper on a snapshot of the page. */
    fun cropPageImage() {
        val reader = activity as? ReaderActivity ?: return
        val page = reader.issue.getCurrentPage()
        val pdf = page?.pdfReference
        val cropper = MenuFeatures.cropper
        if (cropper != null && pdf != null) {
            val path = Uri.fromFile(reader.issue.getFile(pdf)).toString()
            return cropper.launch(reader, SdkContextInfo(reader.issue.issueId, page.pageId, mapOf("input_file_path" to path)), null)
        }
        val uri = snapshotImageUri(loadPageBitmap()) ?: return
        startActivity(Intent(reader, CropActivity::class.java)
            .putExtra(CropActivity.CROPPED_IMAGE_URI_KEY, uri)
            .putExtra(CropActivity.ISSUE_ID_KEY, reader.issue.issueId)
            .putExtra(CropActivity.CONTENT_ID_KEY, reader.issue.getCurrentPage()?.pageId))
    }

    fun goBack() {
        activity?.onBackPressedDispatcher?.onBackPressed()
    }
}
