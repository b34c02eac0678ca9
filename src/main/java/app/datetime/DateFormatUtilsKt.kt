package app.datetime

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import app.duration.DurationCompanion
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern
import app.text.isBlankString

fun Date.formatDate(
    formatPattern: FormatPattern,
    timeZone: TimeZone,
    locale: Locale = Locale.ENGLISH
): String = createDateFormat(formatPattern(), timeZone, locale).format(this)

/**
 * The receiver goes through DurationCompanion.toMillis before formatting, in formatDateAmPm.
 */
fun Long.formatDate(
    formatPattern: FormatPattern,
    timeZone: TimeZone = TimeZone.getDefault(),
): String = formatDateAmPm(formatPattern(), timeZone)

// amPmCase, when given, replaces the AM/PM markers of the English symbols
fun Long.formatDateAmPm(
    pattern: String, timeZone: TimeZone = TimeZone.getDefault(), amPmCase: Pair<String, String>? = null
): String = createDateFormat(pattern, timeZone).apply {
    amPmCase?.let {
        dateFormatSymbols = DateFormatSymbols(Locale.ENGLISH).apply {
            amPmStrings = arrayOf(it.first, it.second)
        }
    }
}.format(DurationCompanion.toMillis(this))

/**
 * English by default, so month names and AM/PM markers ignore the device locale.
 */
fun createDateFormat(
    pattern: String,
    timeZone: TimeZone = TimeZone.getDefault(),
    locale: Locale = Locale.ENGLISH
): SimpleDateFormat = SimpleDateFormat(pattern, locale).apply {
    setTimeZone(timeZone)
}


fun String.parseDate(
    formatPattern: FormatPattern,
    timeZone: TimeZone = TimeZone.getDefault(),
    locale: Locale = Locale.ENGLISH
): Date? {
    // Blank input returns null. Other text that doesn't match the pattern makes parse throw
    // ParseException.
    return if (isBlankString()) null else createDateFormat(formatPattern(), timeZone, locale)
        .parse(this)
}
