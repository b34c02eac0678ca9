/*
 * Single-entry EventKey whose getName reports the constant name UX_ACTION_PLAYBACK.
 */
package com.selsadex.flutter.flutter_sph_mobile.enums

import analytics.eventmap.EventKey

enum class ComscoreEvent: EventKey {
    UX_ACTION_PLAYBACK;

    override fun getName(): String = name
}
