/*
 * The e-paper channel: sends the calendar toggle and the e-paper analytics events from native code
 * to Dart. The PaperBoy single of the Koin graph is held for the e-paper screens it serves.
 */
package com.ps.bt.bt_flutter.channels.impl

import com.ps.bt.bt_flutter.channels.EPaperChannel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.HashMap

import sg.com.selsadex.platform.android.epaper.PaperBoy
import sg.com.selsadex.platform.android.epaper.events.PaperBoyEvent

class EPaperChannelImpl(val paperBoy: PaperBoy) : BaseChannelImpl(), EPaperChannel {

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        result.notImplemented()
    }

    override fun sendCalendarToggleEvent() {
        invokeMethod(CALENDAR_TOGGLE_METHOD)
    }

    /** The event name goes under "eventName"; the payload fields that are set go beside it. */
    override fun sendEPaperAnalyticsEvent(paperBoyEvent: PaperBoyEvent) {
        val args = HashMap(paperBoyEvent.payload.toMap())
        args[EVENT_KEY] = paperBoyEvent.type.value
        invokeMethod(ANALYTICS_METHOD, args)
    }

    companion object {
        const val CALENDAR_TOGGLE_METHOD = "calendarToggle"
        const val ANALYTICS_METHOD = "ePaperAnalyticsEvent"
        const val EVENT_KEY = "eventName"
    }
}
