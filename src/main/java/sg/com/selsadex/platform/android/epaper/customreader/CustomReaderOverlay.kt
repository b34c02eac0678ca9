/*
 * Shows onboarding hints and download status cards in an overlay above the reader screen, driven
 * by the ReaderController callbacks. onRefresh looks up every view from the activity and caches it
 * in nullable fields. It also fills in texts for the publication's locale and sets up insets, the
 * section image and the articles menu item. The other callbacks only toggle visibility on, or
 * animate, these cached views, so they do nothing until onRefresh has run. Progress updates slide
 * in a status card, onReset slides it out and chains to a success card, and a shared dismissed
 * flag stops further progress updates.
 */
package sg.com.selsadex.platform.android.epaper.customreader

import android.content.Context
import android.content.res.Configuration
import android.graphics.Matrix
import android.os.Build
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowInsets
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomnavigation.BottomNavigationView

import callbacks.ClickAction2

import sg.com.selsadex.platform.android.epaper.EpaperColors
import sg.com.selsadex.platform.android.epaper.EpaperDrawables
import sg.com.selsadex.platform.android.epaper.EpaperFeatureFlags
import sg.com.selsadex.platform.android.epaper.MiscIds
import sg.com.selsadex.platform.android.epaper.StringIds
import sg.com.selsadex.platform.android.epaper.ViewIds
import sg.com.selsadex.platform.android.epaper.data.Publication
import sg.com.selsadex.platform.android.epaper.utils.getLocaleForName
import sg.com.selsadex.platform.android.epaper.utils.getLocalizedString

import app.epaper.OnboardingStep

/**
 * publication is compared without regard to case against Publication ids to pick the bar drawable,
 * and it is also turned into the locale used for every localized string.
 */
class CustomReaderOverlay(
    private val activity: CustomReaderActivity,
    private val publication: String
) : ReaderController {

    companion object {
        /**
         * GONE rather than INVISIBLE, so hidden views give up their layout space; every hide in
         * this class uses this constant.
         */
        private const val HIDDEN_VISIBILITY = View.GONE
    }

    /**
     * These stay null until onRefresh runs, and any id missing from the layout leaves its field
     * null; every use goes through ?. so that view is simply skipped.
     */
    private var readerOverlay: FrameLayout? = null
    private var sectionTitleLayout: LinearLayout? = null
    private var swipeLeftRightLayout: LinearLayout? = null
    private var browseAllPagesLayout: LinearLayout? = null
    private var switchReadingLayout: LinearLayout? = null
    private var cropToShareLayout: LinearLayout? = null

    private var sectionTitleImage: ImageView? = null
    private var swipeLottie: LottieAnimationView? = null

    private var sectionTitleTitle: TextView? = null
    private var sectionTitleDescription: TextView? = null
    private var swipeTitle: TextView? = null
    private var swipeDescription: TextView? = null
    private var switchReadingTitle: TextView? = null
    private var switchReadingDescription: TextView? = null
    private var browseAllTitle: TextView? = null
    private var browseAllDescription: TextView? = null
    private var cropShareTitle: TextView? = null
    private var cropShareDescription: TextView? = null

    private var downloadStatusCard: CardView? = null
    private var downloadSuccessCard: CardView? = null
    private var downloadProgressText: TextView? = null
    private var successCardText: TextView? = null
    private var downloadDismissButton: ImageButton? = null
    private var successDismissButton: ImageButton? = null
    private var bottomNavigation: BottomNavigationView? = null
    private var bottomNavBlocker: View? = null

    /**
     * Set only by the download card's dismiss button and never reset here, so after a dismissal
     * onScaleChanged neither shows the card nor updates its percentage for the rest of this
     * object's life.
     */
    private var dismissed = false
    /**
     * Held so onVisibilityChanged can remove the listener it added before; otherwise each call
     * would add another listener to the bottom navigation's tree observer.
     */
    private var bottomNavLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    override fun onRefresh() {
        readerOverlay = activity.findViewById(ViewIds.reader_overlay)

        sectionTitleLayout = activity.findViewById(ViewIds.onboarding_section_title_layout)
        sectionTitleTitle = activity.findViewById(ViewIds.onboarding_section_title_title)
        sectionTitleDescription = activity.findViewById(ViewIds.onboarding_section_title_description)

        swipeLeftRightLayout = activity.findViewById(ViewIds.onboarding_swipe_left_right)
        swipeLottie = activity.findViewById(ViewIds.onboarding_swipe_left_right_lottie)
        // Loads the swipe animation resource into the Lottie view; nothing here starts playback.
        swipeLottie?.setAnimation(MiscIds.swipe)
        swipeTitle = activity.findViewById(ViewIds.onboarding_swipe_left_right_title)
        swipeDescription = activity.findViewById(ViewIds.onboarding_swipe_left_right_description)

        browseAllPagesLayout = activity.findViewById(ViewIds.onboarding_browse_all_pages)
        browseAllTitle = activity.findViewById(ViewIds.onboarding_browse_all_pages_title)
        browseAllDescription = activity.findViewById(ViewIds.onboarding_browse_all_pages_description)

        switchReadingLayout = activity.findViewById(ViewIds.onboarding_switch_reading_view)
        switchReadingTitle = activity.findViewById(ViewIds.onboarding_switch_reading_title)
        switchReadingDescription = activity.findViewById(ViewIds.onboarding_switch_reading_description)

        cropToShareLayout = activity.findViewById(ViewIds.onboarding_crop_to_share)
        cropShareTitle = activity.findViewById(ViewIds.onboarding_crop_share_title)
        cropShareDescription = activity.findViewById(ViewIds.onboarding_crop_share_description)

        sectionTitleImage = activity.findViewById(ViewIds.sectionTitleImageView)
        bottomNavigation = activity.findViewById(ViewIds.reader_bottom_navigation)
        bottomNavBlocker = activity.findViewById(ViewIds.bottom_nav_blocker)

        downloadStatusCard = activity.findViewById(ViewIds.download_status_card)
        downloadSuccessCard = activity.findViewById(ViewIds.download_success_card)
        downloadProgressText = activity.findViewById(ViewIds.download_progress_text)
        successCardText = activity.findViewById(ViewIds.success_card_text)
        downloadDismissButton = activity.findViewById(ViewIds.download_status_dismiss_button)
        successDismissButton = activity.findViewById(ViewIds.success_card_dismiss_button)

        // Only the crop-share and browse-all texts get gravity that depends on the screen;
        // alignTextToScreen casts their layout params to LinearLayout.LayoutParams, so these views
        // must sit inside a LinearLayout or the cast throws.
        listOf(
            cropShareTitle,
            cropShareDescription,
            browseAllTitle,
            browseAllDescription
        ).forEach { it?.let { textView -> alignTextToScreen(textView) } }

        // Texts and dismiss listeners are set only after all lookups, because both read the fields
        // assigned above.
        updateTexts()
        bindDismissButtons()

        applyWindowInsets()
        updateSectionTitleImage()
        updateArticleListVisibility()
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // The bottom navigation takes the opposite state: a visible overlay hides it, and a hidden
        // overlay shows it.
        bottomNavigation?.visibility = if (isVisible) HIDDEN_VISIBILITY else View.VISIBLE

        bottomNavLayoutListener?.let { bottomNavigation?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        // While isVisible is true, this re-hides the bar on every later layout pass, undoing any
        // layout change that makes it visible again. With isVisible false it does nothing, but it
        // stays registered until the next call replaces it.
        val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            hideBottomNavOnLayout(isVisible)
        }
        bottomNavLayoutListener = layoutListener
        bottomNavigation?.viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    override fun onScaleChanged(scale: Double) {
        // The card slides in only while it is not already visible, so repeated progress calls
        // don't restart the animation.
        if (!dismissed && (downloadStatusCard?.visibility != View.VISIBLE)) {
            animateStatusCard(true)
        }
        if (!dismissed) {
            // scale is truncated rather than rounded for the percentage argument, so 42.9 shows as
            // 42.
            downloadProgressText?.text = activity.getLocalizedString(
                StringIds.epaper_progress_percentage,
                publication.getLocaleForName(),
                scale.toInt()
            )
        }
    }


    override fun onSelectionChanged(onClick: ClickAction2) {
        // Replaces any earlier listener, so a tap on the overlay runs only the action from the
        // latest call.
        readerOverlay?.setOnClickListener { handleClick(onClick) }
    }

    override fun onArticleOpened(id: String, open: Boolean) {
        val visibility = if (open) View.VISIBLE else HIDDEN_VISIBILITY
        // Each step key toggles only its own layout; an id that matches no step changes nothing.
        when {
            id == OnboardingStep.SwipeLeftRight.key -> swipeLeftRightLayout?.visibility =
                visibility

            id == OnboardingStep.BrowseAllPages.key -> browseAllPagesLayout?.visibility =
                visibility

            id == OnboardingStep.CropToShare.key -> cropToShareLayout?.visibility =
                visibility

            id == OnboardingStep.SwitchReadingView.key -> switchReadingLayout?.visibility =
                visibility

            id == OnboardingStep.SectionTitle.key -> sectionTitleLayout?.visibility =
                visibility
        }
    }

    override fun onReset() {
        // Slides the progress card out; the success card appears only after this slide-out
        // finishes.
        animateStatusCard(visible = false)
    }

    override fun onClose() {
        sectionTitleLayout?.visibility = HIDDEN_VISIBILITY
        switchReadingLayout?.visibility = HIDDEN_VISIBILITY
        swipeLeftRightLayout?.visibility = HIDDEN_VISIBILITY
        browseAllPagesLayout?.visibility = HIDDEN_VISIBILITY
        cropToShareLayout?.visibility = HIDDEN_VISIBILITY
    }

    override fun onPageChanged() {
        // Hides the card at once, without the slide-out or the success card that onReset brings;
        // the dismiss button reuses this.
        downloadStatusCard?.visibility = HIDDEN_VISIBILITY
    }

    override fun onFullscreenChanged(visible: Boolean) {
        // The blocker is only ever hidden here; it is shown only from onNightModeChanged.
        if (!visible) {
            bottomNavBlocker?.visibility = HIDDEN_VISIBILITY
        }
        readerOverlay?.visibility = if (visible) View.VISIBLE else HIDDEN_VISIBILITY
    }

    override fun onNightModeChanged(nightMode: Boolean) {
        bottomNavBlocker?.visibility = if (nightMode) View.VISIBLE else HIDDEN_VISIBILITY
        // Elevation sets drawing order among siblings, so a sibling whose elevation lies between
        // 11 and 100 draws above the overlay in night mode and below it otherwise.
        readerOverlay?.elevation = if (nightMode) 11f else 100f
    }

    // Slides the download progress card in from below, or out and then shows the success card.
    private fun animateStatusCard(visible: Boolean) {
        if (visible) {
            downloadStatusCard?.visibility = View.VISIBLE
            // The card starts one card height plus 100 px below its place, e.g. a 200 px card
            // starts at 300. Before its first layout the height is 0, so it starts only 100 px
            // down.
            downloadStatusCard?.translationY = downloadStatusCard?.height?.plus(100f) ?: 0f
            downloadStatusCard?.animate()?.translationY(0f)?.setDuration(300)
                ?.setInterpolator(DecelerateInterpolator())?.start()
        } else {
            // Slides down by the same offset; the card becomes GONE only in the end action, so it
            // stays visible while it moves.
            downloadStatusCard?.animate()?.translationY(downloadStatusCard?.height?.plus(100f) ?: 0f)
                ?.setDuration(300)?.setInterpolator(AccelerateInterpolator())
                ?.withEndAction {
                    downloadStatusCard?.visibility = HIDDEN_VISIBILITY

                    animateSuccessCard(true)
                }
                ?.start()
        }
    }

    // Slides the success card in and hides it again after three seconds.
    private fun animateSuccessCard(visible: Boolean) {
        if (visible) {
            downloadSuccessCard?.visibility = View.VISIBLE
            downloadSuccessCard?.translationY = downloadSuccessCard?.height?.plus(100f) ?: 0f
            downloadSuccessCard?.animate()?.translationY(0f)?.setDuration(300)
                ?.setInterpolator(DecelerateInterpolator())?.start()

            // The 3000 ms count starts with the 300 ms slide-in, so the card sits fully in place
            // for about 2.7 s.
            downloadSuccessCard?.postDelayed({
                animateSuccessCard(visible = false)
            }, 3000)
        } else {
            downloadSuccessCard?.animate()?.translationY(downloadSuccessCard?.height?.plus(100f) ?: 0f)
                ?.setDuration(300)?.setInterpolator(AccelerateInterpolator())
                ?.withEndAction {
                    downloadSuccessCard?.visibility = HIDDEN_VISIBILITY
                }
                ?.start()
        }
    }

    private fun bindDismissButtons() {
        downloadDismissButton?.setOnClickListener {
            // Setting the flag before hiding stops later onScaleChanged calls from sliding the
            // card back in.
            dismissed = true
            onPageChanged()
        }
        successDismissButton?.setOnClickListener {
            // The card becomes GONE at once; the slide-out that follows still moves it off-screen
            // and sets GONE again when it ends.
            downloadSuccessCard?.visibility = HIDDEN_VISIBILITY
            animateSuccessCard(visible = false)
        }
    }

    private fun handleClick(onClick: ClickAction2) {
        onClick.invoke()
    }

    private fun hideBottomNavOnLayout(isVisible: Boolean) {
        // Acts only when the bar is currently VISIBLE and the overlay is meant to be shown, so a
        // bar that is already hidden is left alone.
        if (bottomNavigation?.visibility == View.VISIBLE && isVisible) {
            bottomNavigation?.visibility = HIDDEN_VISIBILITY
        }
    }

    private fun applyWindowInsets() {
        // 30 is the API level applyStatusBarInsets needs for WindowInsets.Type; older versions
        // only set the window's status bar color.
        if (Build.VERSION.SDK_INT >= 30) {
            activity.window.decorView.setOnApplyWindowInsetsListener { view, insets ->
                applyStatusBarInsets(view, insets)
            }
        } else {
            activity.window.statusBarColor = ContextCompat.getColor(activity, EpaperColors.status_bar_color)
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    private fun applyStatusBarInsets(view: View, insets: WindowInsets): WindowInsets {
        // Only the top status-bar inset is used: the decor view is padded by it and painted in the
        // status bar color, so the strip above the content shows that color.
        val statusBarsInsets = insets.getInsets(WindowInsets.Type.statusBars())
        view.setBackgroundColor(ContextCompat.getColor(activity, EpaperColors.status_bar_color))
        view.setPadding(0, statusBarsInsets.top, 0, 0)
        // The insets are returned unconsumed, so child views still get them.
        return insets
    }

    private fun updateSectionTitleImage() {
        val sectionTitleImageView = sectionTitleImage ?: return
        // Matching ignores case, so a lowercase form of a listed id still matches; any publication
        // not listed falls back to st_bar.
        val drawableResId = when {
            publication.equals(Publication.BERITA_HARIAN.id, ignoreCase = true) -> EpaperDrawables.bh_bar
            publication.equals(Publication.TAMIL_MURASU.id, ignoreCase = true) -> EpaperDrawables.tm_bar
            publication.equals(Publication.ZAO_BAO.id, ignoreCase = true) -> EpaperDrawables.zb_bar
            publication.equals(Publication.SHIN_MING.id, ignoreCase = true) -> EpaperDrawables.sm_bar
            publication.equals(Publication.BUSINESS_TIMES.id, ignoreCase = true) -> EpaperDrawables.bt_bar
            publication.equals(Publication.TABLA.id, ignoreCase = true) -> EpaperDrawables.tabla_bar
            else -> EpaperDrawables.st_bar
        }

        sectionTitleImageView.setImageResource(drawableResId)
        scaleSectionImage(sectionTitleImageView)
    }

    private fun updateArticleListVisibility() {
        // Looks the bar up again instead of reading bottomNavigation, and returns early if the
        // layout has none.
        val bottomNavigationView: BottomNavigationView =
            activity.findViewById(ViewIds.reader_bottom_navigation) ?: return
        // A boolean resource, so its value can differ by resource configuration; it decides
        // whether the articles menu item shows.
        val isAllArticlesVisible = activity.resources.getBoolean(EpaperFeatureFlags.epaper_show_article_list)
        val navigationArticlesMenuItem: MenuItem? = bottomNavigationView.menu.findItem(ViewIds.navigation_articles)
        navigationArticlesMenuItem?.isVisible = isAllArticlesVisible
    }

    private fun updateTexts() {
        // Computed once and shared by every string below.
        val locale = publication.getLocaleForName()
        sectionTitleTitle?.text = activity.getLocalizedString(
            StringIds.epaper_onboarding_section_title_title,
            locale
        )
        sectionTitleDescription?.text = activity.getLocalizedString(
            StringIds.epaper_onboarding_section_title_description,
            locale
        )
        swipeTitle?.text = activity.getLocalizedString(
            StringIds.epaper_onboarding_swipe_left_right_title,
            locale
        )
        swipeDescription?.text = activity.getLocalizedString(
            StringIds.epaper_onboarding_swipe_left_right_description,
            locale
        )
        switchReadingTitle?.text = activity.getLocalizedString(
            StringIds.epaper_onboarding_switch_reading_view_title,
            locale
        )
        switchReadingDescription?.text = activity.getLocalizedString(
            StringIds.epaper_onboarding_switch_reading_view_description,
            locale
        )
        browseAllTitle?.text = activity.getLocalizedString(
            StringIds.epaper_onboarding_browse_all_pages_title,
            locale,
        )
        browseAllDescription?.text = activity.getLocalizedString(
            StringIds.epaper_onboarding_browse_all_pages_description,
            locale
        )
        cropShareTitle?.text = activity.getLocalizedString(
            StringIds.epaper_onboarding_crop_share_title,
            locale
        )
        cropShareDescription?.text = activity.getLocalizedString(
            StringIds.epaper_onboarding_crop_share_description,
            locale
        )
        successCardText?.text = activity.getLocalizedString(
            StringIds.epaper_download_success_text,
            locale
        )
    }

    private fun alignTextToScreen(textView: TextView) {
        val params = textView.layoutParams as LinearLayout.LayoutParams
        // Tablet portrait gets END gravity and every other case is centred; e.g. a 700 dp smallest
        // width in landscape counts as not a tablet.
        params.gravity = if (isTabletLayout(textView.context)) Gravity.END else Gravity.CENTER_HORIZONTAL
        textView.layoutParams = params
    }

    private fun isTabletLayout(context: Context): Boolean {
        val configuration = context.resources.configuration
        // smallestScreenWidthDp does not change with rotation, so on a large screen orientation
        // alone decides the result.
        return configuration.smallestScreenWidthDp >= 600 &&
                configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    // Once laid out, scales the drawable so that its height fills the view.
    private fun scaleSectionImage(imageView: ImageView) {
        imageView.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed on the first pass so the matrix is worked out once; later layout
                    // changes don't rescale the image.
                    imageView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val drawable = imageView.drawable ?: return
                    // The scale comes from heights only and is applied to both axes: a 60 px view
                    // and a 20 px drawable give 3.0, which also triples the width.
                    val scale = imageView.height.toFloat() / drawable.intrinsicHeight
                    val matrix = Matrix().apply { setScale(scale, scale) }
                    // The view applies this matrix only when its scale type is MATRIX.
                    imageView.imageMatrix = matrix
                }
            },
        )
    }
}
