/*
 * The e-paper channel: sends the calendar toggle and the e-paper analytics events from native code
 * to Dart, and takes the date Dart's calendar chose. The PaperBoy single of the Koin graph is held
 * for the e-paper screens it serves.
 */
package com.ps.bt.bt_flutter.channels.impl

import com.ps.bt.bt_flutter.channels.EPaperChannel

import app.datetime.parseDate
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

import java.util.Date
import java.util.HashMap

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern

import sg.com.selsadex.platform.android.epaper.PaperBoy
import sg.com.selsadex.platform.android.epaper.events.PaperBoyEvent

class EPaperChannelImpl(val paperBoy: PaperBoy) : BaseChannelImpl(), EPaperChannel {

    private val selectedDates = MutableSharedFlow<Date>(replay = 1)

    override val selectedDateFlow: SharedFlow<Date> = selectedDates

    /** [SELECT_DATE_METHOD] takes the chosen date as year-month-day text; other text is answered with an error. */
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if (call.method != SELECT_DATE_METHOD) return result.notImplemented()
        val date = runCatching { (call.arguments as? String)?.parseDate(FormatPattern.YearMonthDay) }.getOrNull()
            ?: return result.error(INVALID_DATE, "Not a year-month-day date: ${call.arguments}", null)
        selectedDates.tryEmit(date)
        result.success(null)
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
        const val SELECT_DATE_METHOD = "selectDate"
        const val INVALID_DATE = "INVALID_DATE"
    }
}
