/*
 * Provides a feature entry point that opens NewCropperActivity. launch stores the supplied context
 * info and merges the base configuration with any per-call configuration through mergeConfig. It
 * then copies the issue id, content id, input file path and the merged crop settings into intent
 * extras and starts the activity from the given context.
 */
package com.valtalia.enews.ncropper

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.valtalia.enews.cropper.CropActivity
import feature.Feature
import feature.FeatureBaseConfig
import feature.SdkContextInfo

class NewCropperFeature(private var sdkContextInfo: SdkContextInfo? = null,
                        private var featureBaseConfig: FeatureBaseConfig = FeatureBaseConfig()) : Feature {

    override fun getSdkContextInfo(): SdkContextInfo? {
        return sdkContextInfo
    }

    override fun setSdkContextInfo(sdkContextInfo: SdkContextInfo?) {
        this.sdkContextInfo = sdkContextInfo
    }

    override fun getBaseConfig(): FeatureBaseConfig {
        return featureBaseConfig
    }

    override fun launch(
        context: Context,
        sdkContextInfo: SdkContextInfo,
        featureConfigMap: FeatureBaseConfig?
    ) {
        setSdkContextInfo(sdkContextInfo)
        val config = mergeConfig(getBaseConfig(),featureConfigMap)
        // The intent is filled and started only when context is an Activity; any other context
        // makes launch return with nothing started, although the context info has already been
        // stored.
        val intent = Intent()
        (context as? Activity)?.let { activityContext ->
            intent.setClass(context, NewCropperActivity::class.java)
            // Issue and content ids are added only when non-null, under the key names defined by
            // CropActivity.
            sdkContextInfo.getIssueId()?.let {
                intent.putExtra(CropActivity.ISSUE_ID_KEY, it)
            }
            sdkContextInfo.getContentId()?.let {
                intent.putExtra(CropActivity.CONTENT_ID_KEY, it)
            }
            // The "input_file_path" extra is forwarded only when present; a non-String value there
            // makes the as String? cast throw ClassCastException.
            sdkContextInfo.getExtras()?.let { extras ->
                (extras["input_file_path"] as String?)?.let {
                    intent.putExtra("input_file_path", it) // Pass input file path
                }
            }
            intent.putExtra("crop_extra_allow_share", config.allowShare)
            intent.putExtra("crop_extra_allow_rotate", config.allowRotate)
            intent.putExtra("crop_extra_enforce_portrait", config.enforcePortrait)
            intent.putExtra("crop_extra_initial_margin_pct", config.initialMarginPercent)
            intent.putExtra("crop_extra_max_zoom", config.maxZoom)

            intent.putExtra("crop_extra_selection_stroke_color", config.selectionStrokeColor)
            intent.putExtra("crop_extra_selection_outer_color", config.selectionOuterColor)
            intent.putExtra("crop_extra_selection_stroke_width", config.selectionStrokeWidth)
            intent.putExtra("crop_extra_draw_selection_grid_lines", config.drawSelectionGridLines)
            intent.putExtra("crop_extra_draw_corner_resizing_arrows", config.drawCornerResizingArrows)

            activityContext.startActivity(intent)
        }
    }

    /**
     * A null override returns base unchanged. Otherwise each of the ten crop settings comes from
     * override, even where override holds only its default, and base supplies only the fields not
     * listed.
     */
    fun mergeConfig(base: FeatureBaseConfig, override: FeatureBaseConfig?): FeatureBaseConfig {
        if (override == null) return base
        return base.copy(
            allowShare = override.allowShare,
            allowRotate = override.allowRotate,
            enforcePortrait = override.enforcePortrait,
            initialMarginPercent = override.initialMarginPercent,
            maxZoom = override.maxZoom,
            selectionStrokeColor = override.selectionStrokeColor,
            selectionStrokeWidth = override.selectionStrokeWidth,
            selectionOuterColor = override.selectionOuterColor,
            drawSelectionGridLines = override.drawSelectionGridLines,
            drawCornerResizingArrows = override.drawCornerResizingArrows
        )
    }
}
