package com.moengage.inapp.internal.model.style

import com.moengage.inapp.internal.model.Margin

/** A component's size in percent of its container (negative: as its content needs) and its margins. */
internal open class InAppStyle(val height: Double, val width: Double, val margin: Margin) {
    override fun toString(): String = "InAppStyle(height=$height, width=$width, margin=$margin)"
}
