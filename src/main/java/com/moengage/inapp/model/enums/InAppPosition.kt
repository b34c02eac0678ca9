package com.moengage.inapp.model.enums

/** Where on the screen a nudge is shown; ANY stands for every position. */
enum class InAppPosition {
    TOP,
    BOTTOM,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    ANY,
}
