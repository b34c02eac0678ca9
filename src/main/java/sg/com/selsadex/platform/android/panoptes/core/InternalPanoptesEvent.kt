package sg.com.selsadex.platform.android.panoptes.core

import analytics.eventmap.EventKey

/**
 * Events Panoptes raises itself, never the app.
 */
enum class InternalPanoptesEvent : EventKey {
    ScreenViewSessionUpdate;

    override fun getName(): String = name
}
