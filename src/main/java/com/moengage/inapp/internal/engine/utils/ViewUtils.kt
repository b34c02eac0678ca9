package com.moengage.inapp.internal.engine.utils

import android.view.ViewGroup
import com.moengage.core.internal.model.ViewDimension
import com.moengage.inapp.internal.model.Margin
import com.moengage.inapp.internal.model.Spacing

/** A size in percent of [dimension] as pixels; a negative percentage means as the content needs. */
internal fun transformViewDimension(percentage: Double, dimension: Int): Int =
    if (percentage < 0) ViewGroup.LayoutParams.WRAP_CONTENT else (percentage * dimension / 100).toInt()

/** [margin] in percent of the device's size as pixels. */
internal fun transformMargin(deviceDimensions: ViewDimension, margin: Margin): Spacing = Spacing(
    left = transformViewDimension(margin.left, deviceDimensions.width),
    right = transformViewDimension(margin.right, deviceDimensions.width),
    top = transformViewDimension(margin.top, deviceDimensions.height),
    bottom = transformViewDimension(margin.bottom, deviceDimensions.height),
)
