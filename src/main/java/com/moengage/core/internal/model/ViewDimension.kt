package com.moengage.core.internal.model

/** A width and a height in pixels. */
data class ViewDimension(val width: Int, val height: Int)
