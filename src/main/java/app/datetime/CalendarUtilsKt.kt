/*
 * Extension helpers that compare calendars by day and convert or format between Calendar and Date.
 */
package app.datetime

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern

/**
 * Compares only year, month and day-of-month, so the time of day is ignored.
 */
infix fun Calendar.isSameDay(calendar: Calendar): Boolean =
    get(Calendar.YEAR) == calendar[Calendar.YEAR] && get(Calendar.MONTH) == calendar[Calendar.MONTH] && get(
        Calendar.DAY_OF_MONTH
    ) == calendar[Calendar.DAY_OF_MONTH]

val Calendar.date: Date get() = time

/**
 * Formats in the default time zone and locale, not in the calendar's own zone.
 */
fun Calendar.formatCalendar(pattern: FormatPattern): String =
    SimpleDateFormat(pattern.pattern, Locale.getDefault()).format(time)

fun Date.toCalendar(): Calendar = Calendar.getInstance().apply { time = this@toCalendar }

fun Calendar.toDate(): Date = time
