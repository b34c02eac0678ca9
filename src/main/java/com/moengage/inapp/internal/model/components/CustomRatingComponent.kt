/*
 * Models a custom rating element: a style plus RatingIcon entries keyed by Int, held as an
 * InAppComponent whose content is always null.
 */
package com.moengage.inapp.internal.model.components

import com.moengage.inapp.internal.model.customrating.RatingIcon
import com.moengage.inapp.internal.model.style.InAppStyle

internal class CustomRatingComponent internal constructor(
    style: InAppStyle,
    val ratingIcons: Map<Int, RatingIcon>
) : InAppComponent(style = style, content = null) {
    /**
     * super.toString() adds the base content, style and accessibility data.
     */
    override fun toString(): String = "CustomRatingComponent{" +
        "style=" + super.toString() +
        ",ratingIcons=" + ratingIcons +
        "}"
}
