/*
 * Maps a nudge's position to the gravity that places its container in the activity's content.
 */
package com.moengage.inapp.internal.engine

import android.view.Gravity
import com.moengage.core.internal.model.SdkInstance
import com.moengage.inapp.internal.exceptions.CouldNotCreateViewException
import com.moengage.inapp.model.enums.InAppPosition

/** The gravity of a nudge's container in the activity's content for its [position]. */
@Throws(CouldNotCreateViewException::class)
internal fun getLayoutGravityFromPositionForHtmlNudge(sdkInstance: SdkInstance, position: InAppPosition): Int {
    sdkInstance.logger.log { "InApp_NudgeViewUtils getLayoutGravityFromPositionForHtmlNudge() : $position" }
    return when (position) {
        // Top and bottom are centred across the width; the bottom corners use START and END, which
        // follow layout direction.
        InAppPosition.TOP -> Gravity.TOP or Gravity.CENTER_HORIZONTAL
        InAppPosition.BOTTOM -> Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
        InAppPosition.BOTTOM_LEFT -> Gravity.BOTTOM or Gravity.START
        InAppPosition.BOTTOM_RIGHT -> Gravity.BOTTOM or Gravity.END
        // ANY means any position rather than a place on screen, so no gravity exists for it.
        InAppPosition.ANY -> throw CouldNotCreateViewException("Unsupported InApp position: $position")
    }
}
