/*
 * Models a video element whose content and style go to InAppComponent, plus accessibility data for
 * each static image type.
 */
package com.moengage.inapp.internal.model.components

import app.moengage.model.AccessibilityData
import com.moengage.inapp.internal.model.enums.InAppStaticImageType
import com.moengage.inapp.internal.model.style.InAppStyle

internal class VideoComponent internal constructor(
  content: String?,
  style: InAppStyle,
  internal val staticAccessibilityData: Map<InAppStaticImageType, AccessibilityData> = emptyMap()
) : InAppComponent(content, style) {

  override fun toString(): String {
    return "VideoComponent(staticAccessibilityData=" +
        "$staticAccessibilityData), ${super.toString()}"
  }
}
