package com.ps.bt.bt_flutter.channels

import sg.com.selsadex.platform.android.epaper.events.PaperBoyEvent

/**
 * Channel contract adding native-to-Flutter events for the e-paper calendar toggle and analytics.
 */
interface EPaperChannel : BaseChannel {
    fun sendCalendarToggleEvent()

    fun sendEPaperAnalyticsEvent(paperBoyEvent: PaperBoyEvent)
}
