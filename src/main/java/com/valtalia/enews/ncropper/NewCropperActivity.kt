/*
 * Shows one page of a PDF file over a draggable selection overlay, renders the selected area to a
 * bitmap in the background, and lets the user share or discard the result. onCreate reads intent
 * extras into fields, then initViews builds the DocumentContainer, the ReaderView and the overlay
 * inside one container; the reader's initial-page-load listener sets pageReady and unlocks the
 * menu and overlay. Cropping maps the overlay rectangle into page-view coordinates, renders it on
 * an io thread, then swaps the reader and overlay for an ImageView. cancelCrop reverses that swap.
 * Sharing writes the bitmap as a PNG into the cache and hands a FileProvider URI to a sharing
 * service. pageReady, cropInProgress, disposable and the menu item references tie these paths
 * together.
 */
package com.valtalia.enews.ncropper

import app.article.Issue2
import c9.IssueManager
import sharing.SharingService

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.artifex.mupdf.viewer.DocumentContainer
import com.artifex.mupdf.viewer.PageView
import com.artifex.mupdf.viewer.ReaderView
import com.valtalia.enews.R
import com.valtalia.enews.cropper.CropActivity
import com.valtalia.enews.events.CCIEventActionEnum
import com.valtalia.enews.events.CCIEventContextEnum
import com.valtalia.enews.external.ExternalLibServiceHandler
import com.valtalia.enews.sharing.DefaultSharingService
import com.valtalia.enews.sharing.SharingChannel
import com.valtalia.enews.sharing.SharingContentType
import com.valtalia.enews.util.AnalyticsEventHelper
import com.valtalia.enews.util.applyEdgeToEdge
import com.google.android.material.snackbar.Snackbar
import com.newrelic.agent.android.background.ApplicationStateMonitor
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import com.newrelic.agent.android.tracing.TraceMachine

import io.reactivex.Single

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Orchestrates page display + crop overlay + rendering.
 *
 * Key points:
 *  - Menu items disabled until page is ready.
 *  - Crop renders via PageView.renderVisibleSelection(page-space Rect).
 *  - Cancel after crop fully restores preview state (image removed, reader re-added, rect reset & re-enabled).
 */
@Instrumented
class NewCropperActivity : AppCompatActivity(), OverlayDragRectView.OnUpCallback {

    /**
     * Decides whether the share item becomes visible once a crop succeeds; readCropExtras
     * overwrites it before any view is built.
     */
    private var allowShare = true
    /**
     * Only controls whether the two rotate items are visible when the menu is created.
     */
    private var allowRotate = false
    /**
     * Read in onCreate after readCropExtras, so the intent extra takes effect before the layout is
     * set.
     */
    private var enforcePortrait = true

    // Overlay/cropping tuning (set from intent extras or defaults)
    private var initialMarginPct = 0.10f
    /**
     * Passed to DocumentContainer in initViews.
     */
    private var maxZoom = 5.0f

    // Selection visuals
    private var selectionStrokeColor = -1

    // ARGB
    private var selectionOuterColor = Color.parseColor("#AA000000")
    /**
     * This and the other selection visuals are forwarded to the overlay in createCropperRectangle;
     * that call runs after readCropExtras, so extras take effect.
     */
    private var selectionStrokeWidth = 10
    private var drawGridLines = true

    private var drawCornerArrows = false

    /**
     * Holds the reader, the overlay, the result image and the progress layout; child order decides
     * which view lies on top.
     */
    lateinit var container: CropContainerView

    lateinit var cropperRectangle: OverlayDragRectView
    lateinit var displayResultView: ImageView
    /**
     * Parsed as a Uri in initViews, so it must be assigned first; a missing extra yields an empty
     * string.
     */
    lateinit var fileUri: String
    lateinit var documentContainer: DocumentContainer
    private lateinit var readerView: ReaderView
    private lateinit var pdfFile: File
    private lateinit var uri: Uri

    /**
     * Stays null when there is no issue id extra or the manager returns nothing; sharing then
     * shows an error and analytics events are skipped.
     */
    private var pageItem: Issue2? = null

    /**
     * These menu references are null until onCreateOptionsMenu runs, so every use goes through a
     * safe call.
     */
    private var rotateLeftMenuItem: MenuItem? = null
    private var rotateRightMenuItem: MenuItem? = null
    private var cropMenuItem: MenuItem? = null
    private var shareMenuItem: MenuItem? = null
    private var cancelMenuItem: MenuItem? = null

    // Enable menu only when first page is loaded
    private var pageReady = false

    // Simple busy flag for long crop operations
    private var disposable: io.reactivex.disposables.Disposable? = null
    /**
     * Set just before the render starts, and cleared in doFinally or in cancelCrop; it stops a
     * second crop from starting while one is running.
     */
    private var cropInProgress = false
    /**
     * Created on the first showProgress call and reused afterwards.
     */
    private var progressLayout: FrameLayout? = null

    /**
     * Extras are read before setContentView so orientation and overlay settings are ready;
     * readIntentInput must run before initViews because initViews parses fileUri.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        TraceMachine.startTracing("NewCropperActivity")
        TraceMachine.enterMethod(null, "NewCropperActivity#onCreate", null)

        super.onCreate(savedInstanceState)

        // Read crop-related extras
        intent?.let { readCropExtras(it) }

        // Forcing portrait also means initViews normally sees portrait and asks for one displayed
        // page.
        if (enforcePortrait) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }


        setContentView(R.layout.activity_new_cropper)

        applyEdgeToEdge(
            this,
            theme,
            window,
            findViewById<View>(android.R.id.content).rootView,
            findViewById(R.id.status_bar_bg),
            null,
            resources
        )

        // Must run before initViews, otherwise reading the lateinit fileUri there would throw.
        readIntentInput(intent)

        val toolbar = findViewById<View>(R.id.cropToolbar) as Toolbar
        setSupportActionBar(toolbar)

        // Runs after the toolbar is set as the action bar; the menu may be inflated before or
        // after the first page loads.
        initViews()
        TraceMachine.exitMethod()

    }

    /**
     * The menu can be created after the initial page load has already fired, so
     * updateMenuItems(pageReady) applies whichever state is current.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.crop_menu, menu)
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
        }

        menu?.let {
            rotateLeftMenuItem = it.findItem(R.id.rotate_left_image)
            rotateRightMenuItem = it.findItem(R.id.rotate_right_image)
            cropMenuItem = it.findItem(R.id.crop_image)
            shareMenuItem = it.findItem(R.id.page_image_share)
            cancelMenuItem = it.findItem(R.id.cancel_crop_image)
            rotateLeftMenuItem?.isVisible = allowRotate
            rotateRightMenuItem?.isVisible = allowRotate
            // Sharing only makes sense for a rendered crop, so the item is revealed in the crop
            // success path.
            shareMenuItem?.isVisible = false // hidden during preview
        }

        // Disable until first page loads
        updateMenuItems(pageReady)
        return true
    }

    /**
     * Detaches the load listener and disposes any pending render, so no callback touches views
     * after destruction; then the result view is removed and its bitmap recycled.
     */
    override fun onDestroy() {
        pageItem = null
        if (this::readerView.isInitialized) readerView.setOnInitialPageLoadListener(null)
        disposable?.dispose(); disposable = null
        if (displayResultView.parent != null) container.removeView(displayResultView)
        clearPreview()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Block actions until the first page is fully loaded
        if (!pageReady && item.itemId in listOf(
                R.id.rotate_left_image,
                R.id.rotate_right_image,
                R.id.crop_image,
                R.id.page_image_share
            )
        ) {
            showMessageResource(R.string.page_loading); return true
        }

        return when (item.itemId) {
            // Back navigation runs first, then the analytics event is sent while pageItem is still
            // set.
            android.R.id.home -> {
                onBackPressed()
                trackCropEvent(CCIEventActionEnum.CCIEventActionEmbedKitCropBackButtonClick)
                true
            }

            R.id.cancel_crop_image -> {
                cancelCrop()
                true
            }

            R.id.crop_image -> {
                // The page_loading message is reused as the "busy" notice while a render is
                // pending.
                if (cropInProgress) {
                    showMessageResource(R.string.page_loading); true
                } else {
                    startAsyncCrop(); true
                }
            }

            R.id.page_image_share -> {
                sharePageCrop()
                trackCropEvent(CCIEventActionEnum.CCIEventActionEmbedKitCropShareButtonClick)
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onStart() {
        super.onStart(); ApplicationStateMonitor.getInstance().activityStarted()
    }

    override fun onStop() {
        super.onStop(); ApplicationStateMonitor.getInstance().activityStopped()
    }

    /**
     * OnUpCallback event, from OverlayView
     */
    override fun onDragDelta(deltaX: Int, deltaY: Int) {
        // Posting queues the move on the reader's UI thread; the delta is halved, so a drag of 40
        // px right and 20 px up moves the reader by 20 and −10.
        readerView.post {
            readerView.movePositionBy(0.5F * deltaX, 0.5F * deltaY)
        }
    }

    // region Crop

    fun startAsyncCrop() {
        // Requires a PageView to be displayed and the overlay to hold a selection; the cast and
        // the non-null assertion throw otherwise.
        val pv = readerView.displayedView as PageView
        val selInView = cropperRectangle.currentSelectionRect!!
        // Mapping reads on-screen view positions, so it happens on the main thread before any work
        // is handed off.
        val pageSelRect = mapSelectionToPage(selInView, cropperRectangle, pv)

        // The overlay is locked and the flag set before subscribing, so touches and a repeated
        // crop are blocked for the whole render.
        cropperRectangle.setCropEnabled(false)
        showProgress()
        cropInProgress = true

        // Render the selection asynchronously, then show the result
        disposable =
            Single.fromCallable {
                // The render runs on the io scheduler; its bitmap is delivered on the main thread,
                // where the views are changed.
                pv.renderVisibleSelection(pageSelRect)
            }.subscribeOn(
                io.reactivex.schedulers.Schedulers.io()
            ).observeOn(
                io.reactivex.android.schedulers.AndroidSchedulers.mainThread()
            ).doFinally {
                // doFinally fires on success, on error and on disposal, so the flag and spinner
                // are cleared in every case.
                cropInProgress = false; removeProgressLayout()
            }.subscribe({ bmp ->


                container.addView(displayResultView, ViewGroup.LayoutParams(-1, -1))
                (displayResultView.layoutParams as FrameLayout.LayoutParams).gravity = Gravity.CENTER
                // The result view is added last and centered in a full-size frame; CENTER_INSIDE
                // scales it down only when it is too big.
                displayResultView.setImageBitmap(bmp)

                // Removing both views leaves only the bitmap on screen; cancelCrop adds them back.
                container.removeView(cropperRectangle)
                container.removeView(readerView)

                // The menu switches to result mode: share (if allowed) and cancel shown, crop and
                // rotate hidden.
                shareMenuItem?.isVisible = allowShare
                cancelMenuItem?.isVisible = true
                rotateLeftMenuItem?.isVisible = false
                rotateRightMenuItem?.isVisible = false
                cropMenuItem?.isVisible = false

                trackCropEvent(CCIEventActionEnum.CCIEventActionEmbedKitCropComplete)

            }, { err ->
                cropperRectangle.setCropEnabled(true)
                // Prefer backend message if present
                err.localizedMessage?.takeIf { it.isNotBlank() }?.let { msg -> showToast(msg) }
                    ?: showMessageResource(R.string.crop_failed)
            })


    }

    // endregion

    // region Mapping & UI state
    /**
     * Maps a selection from overlay view coordinates into the PageView "rect" coordinate space.
     */
    fun mapSelectionToPage(sel: Rect, overlay: View, pageView: View): Rect {
        // Only offsets by the screen-position difference and does not scale. Example: overlay at
        // (0,200) and page at (50,260) give dx=−50 and dy=−60, so selection (100,300,400,600)
        // becomes (50,240,350,540).
        val overlayOnScreen = IntArray(2)
        val pageOnScreen = IntArray(2)
        overlay.getLocationOnScreen(overlayOnScreen)
        pageView.getLocationOnScreen(pageOnScreen)
        val dx = overlayOnScreen[0] - pageOnScreen[0]
        val dy = overlayOnScreen[1] - pageOnScreen[1]
        return Rect(sel.left + dx, sel.top + dy, sel.right + dx, sel.bottom + dy)
    }

    /**
     * Only changes how items look (grey title span, icon alpha 80 of 255) and never sets
     * isEnabled, which is why onOptionsItemSelected also checks pageReady. Cancel is not affected.
     */
    fun updateMenuItems(enabled: Boolean) {
        listOf(
            rotateLeftMenuItem,
            rotateRightMenuItem,
            cropMenuItem,
            shareMenuItem
        ).forEach { item ->
            val color = ContextCompat.getColor(this, android.R.color.darker_gray)
            // Items are null before the menu is inflated and are skipped here.
            if (item != null) {
                item.title?.let { title ->
                    if (!enabled) {
                        val span =
                            SpannableString(title.toString()).apply {
                                setSpan(ForegroundColorSpan(color), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            }
                        // Replacing the title with a plain string when re-enabled drops the grey
                        // span again.
                        item.title = span
                    } else {
                        item.title = title.toString()
                    }
                }
                // mutate() keeps the alpha change from reaching other users of the same drawable.
                item.icon?.mutate()?.alpha = if (enabled) 255 else 80
            }
        }
    }

    /**
     * Clears the cropped preview image and recycles its bitmap.
     */
    fun clearPreview() {
        (displayResultView.drawable as? BitmapDrawable)?.bitmap
            ?.takeIf { !it.isRecycled }
            ?.recycle()
        // Called after the view has been removed from the container, so the recycled bitmap is
        // never drawn.
        displayResultView.setImageDrawable(null)

    }
    // endregion

    // region Views & Setup


    fun initViews() {
        // Container that will host either ReaderView OR ResultImageView
        container = findViewById(R.id.cropper_view_container)
        // This colour shows around the page and around the letterboxed result image.
        container.setBackgroundColor(ContextCompat.getColor(baseContext, R.color.page_view_background_color))

        // Selection overlay on top of the page
        createCropperRectangle()

        // ImageView to preview the cropped result
        displayResultView = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_INSIDE }

        uri = Uri.parse(fileUri)

        // A Uri without a path yields a File with an empty path.
        pdfFile = File(uri.path ?: "")

        val documentContainerContentId = "dummy_content_id"

        // Built with the screen density, the PDF's absolute path and maxZoom; its core and docView
        // are used next.
        documentContainer = DocumentContainer(
            this@NewCropperActivity,
            "dummy_issue_url",
            documentContainerContentId,

            getScreenDensity(this),
            pdfFile.absolutePath,
            0,
            false,
            false,
            false,
            false,
            maxZoom,
            emptyList()
        )

        val doc = documentContainer.core
        val configOrientation =
            resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // Landscape asks the core for two pages side by side and portrait for one.
        val numPages = if (configOrientation) 2 else 1
        doc.setDisplayPages(numPages)

        readerView = documentContainer.docView

        // Lock page interactions until initial load and until crop is allowed
        readerView.tapDisabled = false // allow pinch etc.
        // Both the reader and the overlay stay locked until the listener below fires.
        readerView.setBlockUserInteractionUntilInitialLoad(true)
        cropperRectangle.setCropEnabled(false) // disabled until first page

        // Sets pageReady, restores the menu look and unlocks the overlay. If the menu does not
        // exist yet, onCreateOptionsMenu later picks up pageReady.
        readerView.setOnInitialPageLoadListener {
            pageReady = true
            updateMenuItems(true)
            cropperRectangle.setCropEnabled(true)
            showMessageResource(R.string.ready_to_crop)
        }

        // The reader is added before the overlay so the overlay draws on top and gets touches
        // first.
        container.addView(readerView, ViewGroup.LayoutParams(-1, -1))


        // onDragDelta from this overlay scrolls the reader while the selection is dragged.
        container.addView(cropperRectangle, ViewGroup.LayoutParams(-1, -1))

        // scroll page when ON drag
        cropperRectangle.setOnUpCallback(this)
    }


    /**
     * Reads all extras coming from CropActivity and stores them in member fields.
     */
    fun readCropExtras(intent: Intent) {
        // The defaults match the field initialisers; outer colour, grid lines and arrows fall back
        // to the current field values.
        allowShare = intent.getBooleanExtra("crop_extra_allow_share", true)
        allowRotate = intent.getBooleanExtra("crop_extra_allow_rotate", false)
        enforcePortrait = intent.getBooleanExtra("crop_extra_enforce_portrait", true)

        initialMarginPct = intent.getFloatExtra(
            "crop_extra_initial_margin_pct",
            0.1f
        )

        maxZoom = intent.getFloatExtra(
            "crop_extra_max_zoom",
            5.0f
        )

        selectionStrokeColor = intent.getIntExtra("crop_extra_selection_stroke_color", -1)
        selectionStrokeWidth = intent.getIntExtra("crop_extra_selection_stroke_width", 10)
        selectionOuterColor = intent.getIntExtra("crop_extra_selection_outer_color", selectionOuterColor)
        drawGridLines = intent.getBooleanExtra("crop_extra_draw_selection_grid_lines", drawGridLines)
        drawCornerArrows = intent.getBooleanExtra("crop_extra_draw_corner_resizing_arrows", drawCornerArrows)

    }


    /**
     * fileUri is assigned only when an intent exists; an issue id resolves pageItem through
     * IssueManager.
     */
    fun readIntentInput(intent: Intent?) {
        intent?.let {
            fileUri = it.getStringExtra("input_file_path") ?: ""
            val issueId = it.getStringExtra(CropActivity.ISSUE_ID_KEY)
            issueId?.let { pageItem = IssueManager.getInstance().get(issueId) }
        }
    }

    /**
     * Handles three states: a render in progress, a result on screen, or the plain preview. In
     * every case it ends with a cleared selection.
     */
    fun cancelCrop() {


        // Hide cancel immediately
        cancelMenuItem?.isVisible = false

        if (cropInProgress) {
            // Disposing stops the pending render, so its success branch never swaps the views.
            disposable?.dispose()
            disposable = null
            cropInProgress = false
            removeProgressLayout()
        }

        // If preview image is still foreground, tear it down
        if (displayResultView.parent != null) {
            // Removal comes before clearPreview so the recycled bitmap is never drawn.
            container.removeView(displayResultView)
            clearPreview()

            // Bring reader back if it was removed
            if (readerView.parent == null) {
                // Inserting at index 0 puts the reader back beneath the overlay, which is re-added
                // next.
                container.addView(readerView, 0, ViewGroup.LayoutParams(-1, -1))
                readerView.lightRefresh()
            }

            // Re-add cropper overlay for another selection
            if (cropperRectangle.parent == null) {
                container.addView(cropperRectangle, ViewGroup.LayoutParams(-1, -1))
                cropperRectangle.setOnUpCallback(this)
            }
            shareMenuItem?.isVisible = false
            cropMenuItem?.isVisible = true
        }

        // Reset + re-enable overlay interaction
        cropperRectangle.setCropEnabled(pageReady)
        // The old rectangle is cleared so the next crop does not reuse it.
        cropperRectangle.setCurrentSelectionRect(null)

        // Re-layout the container after the view changes
        container.requestLayout()
        // Redrawing runs the overlay's onDraw, which refreshes pageBounds from the displayed page.
        cropperRectangle.invalidate()

    }

    /**
     * Shares the current preview image as a PNG via the sharing service.
     */
    private fun sharePageCrop(
        sharingChannel: SharingChannel = SharingChannel.ANDROID_DEFAULT_SHARING,
        @StringRes errorStringId: Int = R.string.not_able_to_share,
    ) {
        // The share item is only visible after a successful crop, when the drawable is the
        // rendered bitmap; otherwise this cast throws.
        val bitmap = (displayResultView.drawable as BitmapDrawable).bitmap

        // Write the bitmap to cache and get a content URI
        val uri = saveImageToCache(bitmap)
        // A null URI means the file write failed, and the error snackbar is shown.
        if (uri != null) {
            // The first registered SharingService is used if there is one; otherwise the default
            // service is used.
            val services = ExternalLibServiceHandler.getServices(SharingService::class.java)
            val sharingService: SharingService =
                if (services != null && services.isNotEmpty()) services.first() else DefaultSharingService()
            // Without pageItem nothing is shared and the same error snackbar appears, even though
            // the file was written.
            pageItem?.let {
                sharingService.share(
                    this, it, it.getShareTitle(), uri,
                    SharingContentType.PAGE_CROP, sharingChannel
                )
            } ?: showSnackbar(resources.getString(errorStringId))
        } else showSnackbar(resources.getString(errorStringId))
    }


    /**
     * Writes the given [image] to a file in the app cache, so we can share it safely with other apps.
     * Returns a [Uri] accessible to other apps via FileProvider.
     *
     * @param image The image to save.
     * @param name Desired file name (extension will be added automatically).
     */
    fun saveImageToCache(image: Bitmap, name: String = "temp_cropped_image"): Uri? {
        // A fixed file name means each share overwrites the previous cropped image in
        // cache/images.
        val cachePath = File(cacheDir, "images")
        return try {
            if (!cachePath.exists()) {
                cachePath.mkdirs() // Make sure the directory exists
            }
            val file = File(cachePath, "$name.png") // Create a file to write bitmap data

            val stream = FileOutputStream(file) // overwrite the file
            // PNG is lossless, so the quality value of 90 has no effect.
            image.compress(Bitmap.CompressFormat.PNG, 90, stream) // Compress bitmap to PNG
            stream.flush()
            stream.close()

            // FileProvider needs a provider declared under this authority whose paths include the
            // images cache folder.
            FileProvider.getUriForFile(this, "${packageName}.provider", file)
        } catch (e: IOException) {
            // Only IOException is caught; the caller treats the null result as a failed share.
            LogInstrumentation.d(CropActivity.TAG, "IOException while trying to write file for sharing: ${e.message}")
            null
        }
    }


    private fun getScreenDensity(activity: Activity): Int {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        // densityDpi is the value handed to DocumentContainer in initViews.
        return metrics.densityDpi
    }

    // Analytics helper
    private fun trackCropEvent(action: CCIEventActionEnum) {
        // No event is sent when pageItem is null.
        pageItem?.let {
            AnalyticsEventHelper.trackIssueEventWithArticle(
                it,
                CCIEventContextEnum.CCIEventContextEmbedKitPageView,
                action,
                this,
                "Crop",
                0f
            )
        }
    }
    // endregion

    // region Progress UI

    fun showProgress() {
        // The transparent frame with a centered spinner is built once and kept in progressLayout
        // for reuse.
        val pl = progressLayout ?: FrameLayout(this).also {
            it.setBackgroundColor(Color.TRANSPARENT)
            it.addView(
                ProgressBar(
                    it.context
                ),
                FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER
                )
            )
        }
        // The parent check avoids adding a view that already has a parent, which Android rejects
        // with an exception.
        if (pl.parent == null) container.addView(
            pl, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
            )
        )
        progressLayout = pl
    }

    fun removeProgressLayout() {
        // The view is only detached, so the next showProgress reuses it.
        progressLayout?.let { container.removeView(it) }
    }

    // endregion

    // region Toast Helpers

    fun showToast(text: CharSequence?) {
        // Null or blank text produces no toast.
        text?.takeIf { it.isNotBlank() }?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
    }

    fun createCropperRectangle() {
        // OverlayView that draws rect and listens for gestures
        val overlayView = object : OverlayDragRectView(this) {
            override fun onDraw(canvas: Canvas) {
                (readerView.displayedView as? PageView)?.let { pageBounds.set(it.left, it.top, it.right, it.bottom) }
                updateSelectionBounds()
                super.onDraw(canvas)
            }
        }

        // These fields already hold the intent values because readCropExtras ran first in
        // onCreate.
        overlayView.setInitialSelectionMarginPercent(initialMarginPct)
        overlayView.setSelectionStrokeColor(selectionStrokeColor)
        overlayView.setSelectionStrokeWidth(selectionStrokeWidth)
        overlayView.setSelectionOuterColor(selectionOuterColor)
        overlayView.setShouldDrawSelectionGridLines(drawGridLines)
        overlayView.setShouldDrawCornerResizingArrows(drawCornerArrows)

        cropperRectangle = overlayView
        displayResultView = ImageView(this).apply { scaleType = ImageView.ScaleType.CENTER_INSIDE }

        // Use the SAME extras CropActivity sends
        fileUri = intent.getStringExtra("input_file_path") ?: ""
        intent.getStringExtra(CropActivity.ISSUE_ID_KEY)?.let { issueId ->
            pageItem = IssueManager.getInstance().get(issueId)
        }
    }

    /**
     * Localized message helpers for toasts.
     */
    fun showMessageResource(@StringRes resId: Int) {
        // getString throws for an unknown resource id; runCatching turns that into null, and no
        // toast is shown.
        val msg = runCatching { getString(resId) }.getOrNull()
        msg.takeIf { !it.isNullOrBlank() }?.let { Toast.makeText(this, it, Toast.LENGTH_SHORT).show() }
    }

    fun showSnackbar(msg: String) {
        // The snackbar is anchored on the window's root view, so it appears whichever child is
        // currently showing.
        val snackbar: Snackbar = Snackbar.make(window.decorView.rootView, msg, Snackbar.LENGTH_SHORT)
        snackbar.show()
    }

}
