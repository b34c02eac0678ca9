package com.moengage.inapp.internal.model.customrating

import com.moengage.inapp.internal.model.style.InAppStyle

/** The icon shown for one rating value: its content (image) and style. */
internal data class RatingIcon(val ratingValue: Int, val content: String?, val style: InAppStyle)
