package com.ps.bt.bt_flutter.channels

import java.util.Date
import kotlinx.coroutines.flow.SharedFlow
import sg.com.selsadex.platform.android.epaper.events.PaperBoyEvent

/**
 * Channel contract adding native-to-Flutter events for the e-paper calendar toggle and analytics.
 */
interface EPaperChannel : BaseChannel {
    fun sendCalendarToggleEvent()

    fun sendEPaperAnalyticsEvent(paperBoyEvent: PaperBoyEvent)

    /** The dates Dart's calendar chose, the latest kept for a screen that starts collecting later. */
    val selectedDateFlow: SharedFlow<Date>
}
