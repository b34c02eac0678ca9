package com.moengage.inapp.internal.model.style

import com.moengage.inapp.internal.model.Margin
import kotlinx.serialization.Serializable

/** A nudge's size in percent of the device's width and height (negative: as its content needs) and its margins. */
@Serializable
data class HtmlNudgeStyle(val width: Double = 100.0, val height: Double = -1.0, val margin: Margin = Margin())
