package feature

/** Cropper settings; the defaults are those the cropper screen uses when an extra is absent. */
data class FeatureBaseConfig(
    val allowShare: Boolean = true,
    val allowRotate: Boolean = false,
    val enforcePortrait: Boolean = true,
    val initialMarginPercent: Float = 0.1f,
    val maxZoom: Float = 5.0f,
    val selectionStrokeColor: Int = -1,
    val selectionStrokeWidth: Int = 10,
    val selectionOuterColor: Int = 0xAA000000.toInt(),
    val drawSelectionGridLines: Boolean = true,
    val drawCornerResizingArrows: Boolean = false,
)
