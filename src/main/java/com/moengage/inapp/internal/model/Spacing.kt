package com.moengage.inapp.internal.model

import kotlinx.serialization.Serializable

/** A nudge's margins in percent of the device's width (left, right) and height (top, bottom). */
@Serializable
data class Margin(val left: Double = 0.0, val right: Double = 0.0, val top: Double = 0.0, val bottom: Double = 0.0)

/** Margins in pixels. */
data class Spacing(val left: Int, val right: Int, val top: Int, val bottom: Int)
