/*
 * Runs a screen that loads an image from a URI passed in the intent extras into a CropImageView,
 * where the user can rotate and crop it. The screen switches between two modes by toggling
 * menu-item visibility. Crop mode shows crop and rotate. After an async crop completes, result
 * mode hides the crop view, shows the cropped bitmap in a second image view and offers print,
 * email (each per settings), share and cancel. Cancel returns to crop mode. The issue named in the
 * extras drives analytics and sharing; without it, tracking is skipped and sharing shows an error
 * snackbar.
 */
package com.valtalia.enews.cropper

import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.net.toUri

import app.article.Issue2
import c9.IssueManager

import com.canhub.cropper.CropImageView
import com.valtalia.enews.events.CCIEventActionEnum
import com.valtalia.enews.events.CCIEventContextEnum
import com.valtalia.enews.external.ExternalLibServiceHandler
import com.valtalia.enews.settings.CCISettingsManager
import com.valtalia.enews.sharing.DefaultSharingService
import com.valtalia.enews.sharing.SharingChannel
import com.valtalia.enews.sharing.SharingContentType
import com.valtalia.enews.util.AnalyticsEventHelper
import com.valtalia.enews.util.PrintHelper
import com.valtalia.enews.util.TimeUtils
import com.valtalia.enews.util.applyEdgeToEdge
import com.google.android.material.snackbar.Snackbar
import com.newrelic.agent.android.api.v2.TraceFieldInterface
import com.newrelic.agent.android.background.ApplicationStateMonitor
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.tracing.Trace
import com.newrelic.agent.android.tracing.TraceMachine

import sharing.SharingService

import res.IdRes
import res.LayoutRes
import res.MenuRes
import res.Drawables
import j9.ResourceStrings

@Instrumented
class CropActivity : AppCompatActivity(), TraceFieldInterface {

    private var imageUri: Uri? = null
    /**
     * Assigned only when the intent carries the image URI extra; crop, rotate and cancel all need
     * it to be set first.
     */
    private lateinit var cropImageView: CropImageView
    /**
     * Looked up on the first crop completion; share and cancel read it, so they require a
     * completed crop.
     */
    private lateinit var resultImageView: AppCompatImageView
    private lateinit var toolbar: Toolbar
    /**
     * The menu item references stay null until onCreateOptionsMenu runs, and the null-safe calls
     * on them do nothing before then.
     */
    private var rotateLeftItem: MenuItem? = null
    private var rotateRightItem: MenuItem? = null
    private var cropItem: MenuItem? = null
    private var printItem: MenuItem? = null
    private var emailItem: MenuItem? = null
    private var shareItem: MenuItem? = null
    private var cancelItem: MenuItem? = null
    private var issue: Issue2? = null
    private var contentId: String? = null
    /**
     * Starts as PAGEKEY and is replaced only if the extras carry a parent content type.
     */
    private var parentContentType: String = PAGEKEY

    override fun onCreate(savedInstanceState: Bundle?) {
        // Opens a trace for onCreate; enterMethod falls back to a null trace if the trace field is
        // missing, and exitMethod at the end closes it.
        TraceMachine.startTracing("CropActivity")
        try {
            TraceMachine.enterMethod(trace, "CropActivity#onCreate", null)
        } catch (e: NoSuchFieldError) {
            TraceMachine.enterMethod(null, "CropActivity#onCreate", null)
        }
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.crop_activity)
        applyEdgeToEdge(
            this,
            theme,
            window,
            findViewById<View>(android.R.id.content).rootView,
            findViewById<View>(IdRes.status_bar_bg),
            null,
            resources
        )
        toolbar = findViewById(IdRes.crop_toolbar)
        setSupportActionBar(toolbar)
        // With no extras, no image is loaded and the issue, content id and parent type keep their
        // defaults.
        intent?.extras?.let {
            it.getString(CROPPED_IMAGE_URI_KEY)?.let { uriString ->
                imageUri = uriString.toUri()
                cropImageView = findViewById(IdRes.crop_image_view)
                cropImageView.setImageUriAsync(imageUri)
                // Runs when croppedImageAsync finishes. It switches the screen into result mode
                // and hands the cropped bitmap to the result view.
                cropImageView.setOnCropImageCompleteListener { view, _ ->
                    val croppedImage = view.croppedImage
                    cropItem?.isVisible = false
                    // Print and email appear only if the embed-kit settings enable them, while
                    // share and cancel always appear.
                    printItem?.isVisible = CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().showPageCropPrintMenu
                    emailItem?.isVisible = CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().showPageCropEmailMenu
                    shareItem?.isVisible = true
                    cancelItem?.isVisible = true
                    rotateLeftItem?.isVisible = false
                    rotateRightItem?.isVisible = false
                    view.visibility = View.GONE
                    // The first completion finds the result view; later completions, after a
                    // cancel, reuse it.
                    if (::resultImageView.isInitialized) {
                        resultImageView.visibility = View.VISIBLE
                        resultImageView.setImageBitmap(croppedImage)
                    } else {
                        resultImageView = findViewById(IdRes.result_image_view)
                        resultImageView.visibility = View.VISIBLE
                        resultImageView.setImageBitmap(croppedImage)
                    }
                    trackAction(CCIEventActionEnum.CCIEventActionEmbedKitCropComplete)
                }
            }
            it.getString(ISSUE_ID_KEY)?.let { issueId ->
                issue = IssueManager.getInstance().get(issueId)
            }
            it.getString(PARENT_CONTENT_TYPE_KEY)?.let { value -> parentContentType = value }
            it.getString(CONTENT_ID_KEY)?.let { id -> contentId = id }
        }
        // Closes the trace opened at the start of onCreate.
        TraceMachine.exitMethod()
    }

    override fun onStart() {
        super.onStart()
        ApplicationStateMonitor.getInstance().activityStarted()
    }

    override fun onStop() {
        super.onStop()
        ApplicationStateMonitor.getInstance().activityStopped()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(MenuRes.crop_menu, menu)
        // Shows an up arrow without a title, using the tinted home icon when the settings ask for
        // a custom home button.
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowTitleEnabled(false)
            if (CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().showCustomHomeButton) {
                setHomeAsUpIndicator(Drawables.home_icon_with_tint)
            }
        }
        // Keeps references to the items so the crop listener and resetToCropMode can toggle them
        // later.
        menu?.let {
            rotateLeftItem = it.findItem(IdRes.rotate_left_image)
            rotateRightItem = it.findItem(IdRes.rotate_right_image)
            cropItem = it.findItem(IdRes.crop_image)
            printItem = it.findItem(IdRes.page_image_print)
            emailItem = it.findItem(IdRes.page_image_email)
            shareItem = it.findItem(IdRes.page_image_share)
            cancelItem = it.findItem(IdRes.cancel_crop_image)
        }
        return true;
    }

    /**
     * Drops the issue reference so analytics and sharing no longer see it after destruction.
     */
    override fun onDestroy() {
        super.onDestroy()
        issue = null
    }

    /**
     * The superclass result is ignored, and every item, known or not, reports as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        super.onOptionsItemSelected(item)
        when (item.itemId) {
            IdRes.crop_image -> cropImage()
            IdRes.page_image_share -> {
                shareImage()
                trackAction(CCIEventActionEnum.CCIEventActionEmbedKitCropShareButtonClick)
            }
            // Print and email reuse the share path with their own channel and error message.
            IdRes.page_image_print -> shareImage(SharingChannel.PRINT, ResourceStrings.not_able_to_print)
            IdRes.page_image_email -> shareImage(SharingChannel.EMAIL, ResourceStrings.not_able_to_email)
            IdRes.cancel_crop_image -> resetToCropMode()
            IdRes.rotate_left_image -> {
                rotateImage(false)
                trackAction(CCIEventActionEnum.CCIEventActionEmbedKitCropRotateCounterclockwiseButtonClick)
            }
            IdRes.rotate_right_image -> {
                rotateImage(true)
                trackAction(CCIEventActionEnum.CCIEventActionEmbedKitCropRotateClockwiseButtonClick)
            }
            android.R.id.home -> {
                // The toolbar home button acts like the back button.
                onBackPressed() //go back upon pressing back button
                trackAction(CCIEventActionEnum.CCIEventActionEmbedKitCropBackButtonClick)
            }
        }
        return true
    }

    private fun resetToCropMode() {
        // Reverses the visibility changes made in the crop-complete listener.
        resultImageView.visibility = View.GONE
        cropImageView.visibility = View.VISIBLE
        cropItem?.isVisible = true
        printItem?.isVisible = false
        emailItem?.isVisible = false
        shareItem?.isVisible = false
        cancelItem?.isVisible = false
        rotateLeftItem?.isVisible = true
        rotateRightItem?.isVisible = true
    }

    private fun cropImage() {
        // The result arrives asynchronously in the listener set in onCreate, not from this call.
        cropImageView.croppedImageAsync()
    }

    private fun trackAction(action: CCIEventActionEnum) {
        // Events are sent only when an issue was found, with the embed-kit page-view context, the
        // label "Crop" and a value of 0.
        issue?.let {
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

    private fun rotateImage(clockwise: Boolean) {
        // For example, a right-rotate gives 90 degrees and a left-rotate gives -90.
        val degree = if (clockwise) 90 else -90
        cropImageView.rotateImage(degree)
    }

    /**
     * With the defaults, the image goes through the platform share sheet and failures show the
     * "not able to share" text. The bitmap is read by casting the result view's drawable to
     * BitmapDrawable. It is saved to the cache under a timestamped name, then passed as a Uri to
     * the first registered SharingService, or to DefaultSharingService if none is registered.
     */
    private fun shareImage(sharingChannel: SharingChannel = SharingChannel.ANDROID_DEFAULT_SHARING, errorStringId: Int = ResourceStrings.not_able_to_share) {
        val bitmap = (resultImageView.drawable as BitmapDrawable).bitmap
        val uri = PrintHelper.saveImageToCache(this, bitmap, "${TimeUtils.currentTimestamp()}_temp.png")
        if (uri.isSuccess) {
            val sharingService = ExternalLibServiceHandler.getServices(SharingService::class.java)?.firstOrNull()
                ?: DefaultSharingService()
            // Stays false when no issue is present, which turns a successful save into an error
            // snackbar.
            var wasShared = false
            issue?.let { issue ->
                sharingService.share(
                    context = this,
                    issue = issue,
                    title = issue.getShareTitle(),
                    selectedImageUri = uri.getOrThrow(),
                    shareContentType = SharingContentType.PAGE_CROP,
                    channel = sharingChannel
                )
                wasShared = true
            }
            if (!wasShared) {
                showSnackbar(resources.getString(errorStringId))
            }
        }
        // A Result holds either a value or an exception, so at most one of the two error snackbars
        // can show.
        if (uri.exceptionOrNull() != null) {
            showSnackbar(resources.getString(errorStringId))
        }
    }

    fun showSnackbar(msg: String) {
        // The snackbar is attached to the root of the window's decor view.
        Snackbar.make(window.decorView.rootView, msg, Snackbar.LENGTH_SHORT).show()
    }

    /**
     * These strings are the intent extra keys the caller must use when starting this activity.
     */
    companion object {
        val CROPPED_IMAGE_URI_KEY = "CROPPED_IMAGE_URI"
        val ISSUE_ID_KEY = "ISSUE_ID"
        val CONTENT_ID_KEY = "CONTENT_ID"
        val PARENT_CONTENT_TYPE_KEY = "PARENT_CONTENT_TYPE"
        val PAGEKEY = "PAGE"
        val TAG = "CropActivity"
    }
    /**
     * A NoSuchFieldError while storing the trace is swallowed, so onCreate falls back to a null
     * trace.
     */
    public override fun _nr_setTrace(trace: Trace?) {
        try {
            this.trace = trace
        } catch (nsfe: NoSuchFieldError) {
        }
    }
    var trace: Trace? = null
}
