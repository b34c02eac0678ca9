package com.moengage.inapp.internal.model.components

import app.moengage.model.AccessibilityData
import com.moengage.inapp.internal.model.style.InAppStyle

/**
 * A base class representing an in-app component payload.
 *
 * @property content The content of the in-app element.
 * @property style The style of the in-app element.
 * @property accessibilityData The accessibility data of the in-app element.
 */
internal open class InAppComponent internal constructor(
    val content: String?,
    val style: InAppStyle,
    val accessibilityData: AccessibilityData? = null,
) {
    /**
     * Subclasses embed this string through super.toString(), so changing its format also changes
     * their log output.
     */
    override fun toString(): String {
        return "InAppComponent(content=$content, style=$style, accessibilityData=$accessibilityData)"
    }
}
