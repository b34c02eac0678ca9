/*
 * Formats and parses dates through SimpleDateFormat instances built by createDateFormat, which
 * defaults to English and the default time zone. Durations are formatted as milliseconds since the
 * epoch, optionally with custom AM/PM markers.
 */
package app.datetime

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.time.Duration
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern

/**
 * Unlike the Duration overload, this one has no default time zone, so callers must pass one.
 */
fun Date.formatDate(
    formatPattern: FormatPattern,
    timeZone: TimeZone,
    locale: Locale = Locale.ENGLISH
): String = createDateFormat(formatPattern.pattern, timeZone, locale).format(this)

/**
 * The receiver is read as the time since the epoch, in formatDateAmPm.
 */
fun Duration.formatDate(
    formatPattern: FormatPattern,
    timeZone: TimeZone = TimeZone.getDefault(),
): String = formatDateAmPm(formatPattern.pattern, timeZone)

// amPmCase, when given, replaces the AM/PM markers of the English symbols
fun Duration.formatDateAmPm(
    pattern: String, timeZone: TimeZone = TimeZone.getDefault(), amPmCase: Pair<String, String>? = null
): String = createDateFormat(pattern, timeZone).apply {
    amPmCase?.let {
        // Replaces the formatter's whole symbol set with English symbols, so month and day names
        // are English too. For example, Pair("am", "pm") prints lowercase markers.
        dateFormatSymbols = DateFormatSymbols(Locale.ENGLISH).apply {
            amPmStrings = arrayOf(it.first, it.second)
        }
    }
}.format(inWholeMilliseconds)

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
    // Blank input yields null, while other text that does not match the pattern makes parse throw.
    return if (isBlank()) null else createDateFormat(formatPattern.pattern, timeZone, locale)
        .parse(this)
}
