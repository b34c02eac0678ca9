/*
 * Builds the on-screen container for an HTML nudge campaign: a RelativeLayout that hosts the
 * campaign's web view. The container's size comes from the style's width and height, measured
 * against the device dimensions in viewCreationMeta. Its margins come from the style margin plus
 * extra room for the status and navigation bars. createPrimaryContainer drives the flow, first
 * sizing through getViewDimensions and then placing the view through setContainerMargin and
 * transformMarginForInAppPosition. Each step reads the current activity's root window insets and
 * SystemBarInsetsHelper at call time, so results follow the bar state when the view is built.
 */
package com.moengage.inapp.internal.engine

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.moengage.core.LogLevel
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.ViewDimension
import com.moengage.core.internal.utils.CoreUtils
import com.moengage.inapp.internal.InAppModuleManager
import com.moengage.inapp.internal.engine.utils.transformMargin
import com.moengage.inapp.internal.engine.utils.transformViewDimension
import com.moengage.inapp.internal.exceptions.ActivityInstanceNotFoundException
import com.moengage.inapp.internal.exceptions.CouldNotCreateViewException
import com.moengage.inapp.internal.model.HtmlNudgeCampaignPayload
import com.moengage.inapp.internal.model.Margin
import com.moengage.inapp.internal.model.Spacing
import com.moengage.inapp.internal.model.ViewCreationMeta
import com.moengage.inapp.internal.model.style.HtmlNudgeStyle
import com.moengage.inapp.internal.repository.InAppFileManager
import com.moengage.inapp.model.enums.InAppPosition

/**
 * Keeps the payload typed as HtmlNudgeCampaignPayload so the nudge style, position and container
 * id can be read without casting the base payload.
 */
internal class HtmlNudgeViewEngine(
    context: Context,
    sdkInstance: SdkInstance,
    private val nudgePayload: HtmlNudgeCampaignPayload,
    viewCreationMeta: ViewCreationMeta,
) : HtmlViewEngine(context, sdkInstance, nudgePayload, viewCreationMeta) {

    private val tag = "InApp_10.3.0_HtmlNudgeViewEngine"

    /**
     * Gives the base width for the nudge. The width grows only in landscape, edge-to-edge, with
     * the navigation bar hidden, so the view can cover the strip the hidden bar leaves. For
     * example, a device width of 2000 with a right navigation inset of 120 gives 2120.
     */
    private fun getAdjustedWidthForImmersive(viewCreationMeta: ViewCreationMeta): Int {
        if (!CoreUtils.isLandscapeMode(context)) {
            return viewCreationMeta.deviceDimensions.width
        }

        // If there is no activity or no insets yet, the plain device width is used so view
        // creation still goes ahead.
        val activity = InAppModuleManager.getActivity() 
            ?: return viewCreationMeta.deviceDimensions.width
            
        val rootInsets = ViewCompat.getRootWindowInsets(activity.window.decorView) 
            ?: return viewCreationMeta.deviceDimensions.width
        // Insets that ignore visibility still report the bar's size while it is hidden, which is
        // the space this method adds back.
        val navInsets = rootInsets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars())
        val isEdgeToEdge = SystemBarInsetsHelper.isEdgeToEdge()
        val isNavBarVisible = SystemBarInsetsHelper.isNavigationBarVisible()

        sdkInstance.logger.log {
            "$tag getAdjustedWidthForImmersive() : isEdgeToEdge=$isEdgeToEdge, isNavBarVisible=$isNavBarVisible, navInsets=[left=${navInsets.left}, right=${navInsets.right}]"
        }

        if (isEdgeToEdge && !isNavBarVisible) {
            return viewCreationMeta.deviceDimensions.width + navInsets.left + navInsets.right
        }

        return viewCreationMeta.deviceDimensions.width
    }

    /**
     * Returns the (left, right) extra margins for a side navigation bar. The amount added is
     * viewCreationMeta.navigationBarHeight, not the inset value, on each side whose inset is
     * positive. For example, a right inset of 120 with navigationBarHeight 126 gives (0, 126).
     */
    private fun getNavigationBarSideMargins(): Pair<Int, Int> {
        val activity = InAppModuleManager.getActivity()
        val rootInsets = activity?.window?.decorView?.let { ViewCompat.getRootWindowInsets(it) }
        val navInsets = rootInsets?.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars())

        sdkInstance.logger.log {
            "$tag getNavigationBarSideMargins() : navInsets=[left=${navInsets?.left}, right=${navInsets?.right}]"
        }

        // A null value means there was no activity, no decor view or no insets, so no side margin
        // is added.
        if (navInsets == null) {
            return Pair(0, 0)
        }

        val leftMargin = if (navInsets.left > 0) viewCreationMeta.navigationBarHeight else 0
        val rightMargin = if (navInsets.right > 0) viewCreationMeta.navigationBarHeight else 0

        return Pair(leftMargin, rightMargin)
    }

    /**
     * Only the width takes the immersive adjustment; the height always measures against the raw
     * device height.
     */
    private fun getViewDimensions(
        style: HtmlNudgeStyle,
        viewCreationMeta: ViewCreationMeta,
    ): ViewDimension {
        // Use adjusted width for immersive mode to fill gap at navigation bar side
        return ViewDimension(
            transformViewDimension(style.width, getAdjustedWidthForImmersive(viewCreationMeta)),
            transformViewDimension(style.height, viewCreationMeta.deviceDimensions.height)
        )
    }

    @Throws(ActivityInstanceNotFoundException::class, CouldNotCreateViewException::class)
    override fun createPrimaryContainer(): View {
        sdkInstance.logger.log {
            "$tag createPrimaryContainer(): $viewCreationMeta"
        }
        // The view is built on the current activity, while the inset lookups use
        // InAppModuleManager.getActivity().
        val container = RelativeLayout(InAppModuleManager.getCurrentActivity())
        container.id = nudgePayload.containerId
        val dimensions = getViewDimensions(nudgePayload.htmlNudgeStyle, viewCreationMeta)
        sdkInstance.logger.log {
            "$tag createPrimaryContainer(): Height: ${dimensions.height} - Width: ${dimensions.width}"
        }
        // Margins and gravity are later written into this same params object, so it must be
        // attached before those steps.
        val layoutParams = FrameLayout.LayoutParams(dimensions.width, dimensions.height)
        container.layoutParams = layoutParams
        createWebView(
            container,
            InAppFileManager(context, sdkInstance).getHtmlAssetsPath(payload.campaignId),
        )
        // Margins are applied after the web view is created; gravity is then set from the nudge
        // position.
        setContainerMargin(sdkInstance = sdkInstance, layoutParams = layoutParams)
        layoutParams.gravity =
            getLayoutGravityFromPositionForHtmlNudge(sdkInstance, nudgePayload.position)
        // The container takes focus only if no child, such as the web view, wants it.
        container.descendantFocusability = ViewGroup.FOCUS_AFTER_DESCENDANTS
        return container
    }

    private fun setContainerMargin(
        sdkInstance: SdkInstance,
        layoutParams: FrameLayout.LayoutParams,
    ) {
        // Any failure here, including an unsupported position, is only logged. The params then
        // keep whatever margins they already had, and view creation continues.
        try {
            sdkInstance.logger.log {
                "$tag setContainerMargin(): ViewCreationMeta : $viewCreationMeta"
            }
            val transformedMargin = transformMarginForInAppPosition(
                nudgePayload.htmlNudgeStyle.margin,
                nudgePayload.position,
            )
            sdkInstance.logger.log {
                "$tag setContainerMargin(): Transformed Margin Spacing : $transformedMargin"
            }
            layoutParams.setMargins(transformedMargin.left, transformedMargin.top, transformedMargin.right, transformedMargin.bottom)
        } catch (e: Throwable) {
            sdkInstance.logger.log(LogLevel.ERROR, e) {
                "$tag setContainerMargin(): "
            }
        }
    }

    /**
     * Converts the margin to pixels and adds the status bar and navigation bar space
     * needed for the given position.
     */
    @Throws(CouldNotCreateViewException::class)
    fun transformMarginForInAppPosition(
        margin: Margin,
        position: InAppPosition,
    ): Spacing {
        // Converts the style margin to pixels against the device dimensions; the bar allowances
        // below are added on top of it.
        val spacing = transformMargin(viewCreationMeta.deviceDimensions, margin)
        
        val isNavBarVisible = SystemBarInsetsHelper.isNavigationBarVisible()
        val isStatusBarVisible = SystemBarInsetsHelper.isStatusBarVisible()
        val isLandscape = CoreUtils.isLandscapeMode(context)

        sdkInstance.logger.log {
            "$tag transformMarginForInAppPosition() : position=$position, margin=$margin, viewCreationMeta=$viewCreationMeta, isStatusBarVisible=$isStatusBarVisible, isNavBarVisible=$isNavBarVisible, isLandscape=$isLandscape"
        }

        // Safely handle left/right navigation bar margins for all positions
        val navSideMargins = if (isLandscape && isNavBarVisible) {
            // Side margins apply only in landscape with a visible navigation bar, where the bar
            // sits at the left or right edge.
            getNavigationBarSideMargins()
        } else {
            Pair(0, 0)
        }
        val (navLeftMargin, navRightMargin) = navSideMargins
        
        // The status bar allowance applies in both orientations but is used only for TOP.
        val topAdditionalMargin = if (isStatusBarVisible) {
            viewCreationMeta.statusBarHeight
        } else {
            0
        }
        
        // The navigation bar is treated as bottom-placed only in portrait. For example, a BOTTOM
        // nudge with a 20px bottom margin and navigationBarHeight 48 gets a bottom of 68.
        val bottomAdditionalMargin = if (!isLandscape && isNavBarVisible) {
            viewCreationMeta.navigationBarHeight
        } else {
            0
        }

        // Positions other than TOP and the three bottom variants throw, which setContainerMargin
        // catches and logs.
        return when (position) {
            InAppPosition.TOP -> {
                Spacing(
                    left = spacing.left + navLeftMargin,
                    right = spacing.right + navRightMargin,
                    top = spacing.top + topAdditionalMargin,
                    bottom = spacing.bottom,
                )
            }

            InAppPosition.BOTTOM, InAppPosition.BOTTOM_LEFT, InAppPosition.BOTTOM_RIGHT -> {
                Spacing(
                    left = spacing.left + navLeftMargin,
                    right = spacing.right + navRightMargin,
                    top = spacing.top,
                    bottom = spacing.bottom + bottomAdditionalMargin,
                )
            }

            else -> throw CouldNotCreateViewException("Unsupported InApp position: $position")
        }
    }
}
