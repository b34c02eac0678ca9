/*
 * Formats Date and Duration values as text with SimpleDateFormat, and parses text back into a
 * Date. A Duration is read as milliseconds since the epoch, and every formatter gets an explicit
 * time zone and uses English unless told otherwise. The timeAgo functions subtract the timestamp
 * from Clock.currentTime() to pick a relative label such as "5 min ago", and otherwise fall back
 * to the formatted date. Only timeAgo also asks isDaysAgo whether to say Today or Yesterday.
 * reformatDate chains parseToDate and Date.format, and turns blank input or a parse failure into
 * an empty string.
 */
package sg.com.selsadex.platform.android.commonutil.datetime

import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

import sg.com.selsadex.platform.android.commonutil.datetime.clock.Clock

// Returns true if sourceDuration falls on the calendar day `daysAgo` days before now, in the given time zone.
fun isDaysAgo(sourceDuration: Duration, clock: Clock, zone: TimeZone, daysAgo: Int): Boolean {
    // A negative offset would point into the future, so it never matches, and a timestamp later
    // than now never matches either.
    if (daysAgo < 0) return false
    if (sourceDuration > clock.currentTime()) return false

    val calendar = Calendar.getInstance(zone)
    calendar.timeInMillis = clock.currentTime().inWholeMilliseconds

    // Calendar.add rolls back across year boundaries, so daysAgo 1 on 1 January lands on 31
    // December of the year before.
    calendar.add(Calendar.DAY_OF_YEAR, -daysAgo)

    val sourceCalendar = Calendar.getInstance(zone)
    sourceCalendar.timeInMillis = sourceDuration.inWholeMilliseconds

    // This compares calendar days, not elapsed hours: 23:59 yesterday and 00:01 today are two
    // minutes apart but still count as one day ago.
    return (
        calendar[Calendar.YEAR] == sourceCalendar[Calendar.YEAR] &&
            calendar[Calendar.DAY_OF_YEAR] == sourceCalendar[Calendar.DAY_OF_YEAR]
        )
}

/**
 * Format time as [formatPattern] in [timeZone].
 */
fun Date.format(
    formatPattern: FormatPattern,
    timeZone: TimeZone,
    locale: Locale = Locale.ENGLISH,
): String = SimpleDateFormat(formatPattern.pattern, locale).run {
    this.timeZone = timeZone
    format(this@format)
}

/**
 * Format time as [formatPattern]. The default time zone is the system default.
 */
fun Duration.format(
    formatPattern: FormatPattern,
    timeZone: TimeZone = TimeZone.getDefault(),
): String = format(formatPattern.pattern, timeZone)

/**
 * Format time as [pattern]. The default time zone is the system default.
 */
fun Duration.format(
    pattern: String,
    timeZone: TimeZone = TimeZone.getDefault(),
    customAmPm: Pair<String, String>? = null,
): String = SimpleDateFormat(pattern, Locale.ENGLISH).run {
    this.timeZone = timeZone
    // Only this formatter instance gets the replacement AM/PM symbols, so the shared defaults stay
    // unchanged.
    customAmPm?.let {
        val symbols =
            DateFormatSymbols(Locale.ENGLISH).apply {
                amPmStrings = arrayOf(it.first, it.second)
            }
        dateFormatSymbols = symbols
    }
    // The millisecond count goes in as a Long, which DateFormat formats as an epoch instant.
    format(inWholeMilliseconds)
}

@Throws(ParseException::class)
fun String.parseToDate(
    formatPattern: FormatPattern,
    timeZone: TimeZone = TimeZone.getDefault(),
    locale: Locale = Locale.ENGLISH,
): Date? {
    // Blank input returns null instead of throwing, but any other unparseable text still throws
    // ParseException from parse.
    if (isBlank()) return null
    return SimpleDateFormat(formatPattern.pattern, locale).run {
        this.timeZone = timeZone
        parse(this@parseToDate)
    }
}

fun String.reformatDate(
    originalFormatPattern: FormatPattern,
    targetFormatPattern: FormatPattern,
    timeZone: TimeZone = TimeZone.getDefault(),
    targetLocale: Locale = Locale.ENGLISH,
): String =
    try {
        // Parsing and formatting use the same timeZone, so the wall-clock time is kept. Parsing
        // always uses English, and targetLocale applies only to the output.
        this.parseToDate(originalFormatPattern, timeZone)?.format(targetFormatPattern, timeZone, targetLocale) ?: ""
    } catch (e: ParseException) {
        ""
    }

/**
 * Format long timestamps based on actual time in days discrepancy.
 */
fun Duration.timeAgo(
    clock: Clock,
    defaultPattern: String = FormatPattern.Feed.pattern,
    timeZone: TimeZone = TimeZone.getDefault(),
): String {
    // This is positive when the timestamp is in the past. A future timestamp gives a negative
    // value, skips every relative label and returns the formatted date.
    val sourceDuration = clock.currentTime() - this
    var finalDate = this.format(defaultPattern, timeZone, null)

    if (sourceDuration >= Duration.ZERO) {
        // Take 90 minutes: it is not under one hour but is under two, so inWholeHours gives 1 and
        // the result is "1 hour ago". From six hours on, the calendar-day checks decide between
        // Today and Yesterday, and anything older keeps finalDate.
        finalDate =
            if (sourceDuration < 1.toDuration(DurationUnit.MINUTES)) "Just now"
            else if (sourceDuration < 1.toDuration(DurationUnit.HOURS)) {
                // inWholeMinutes truncates, so 59 min 59 s reads "59 min ago".
                val minutes = sourceDuration.inWholeMinutes
                "$minutes min ago"
            } else if (sourceDuration < 2.toDuration(DurationUnit.HOURS)) {
                val hours = sourceDuration.inWholeHours
                "$hours hour ago"
            } else if (sourceDuration < 6.toDuration(DurationUnit.HOURS)) {
                val hours = sourceDuration.inWholeHours
                "$hours hours ago"
            } else if (isDaysAgo(this, clock, timeZone, 0)) "Today"
            else if (isDaysAgo(this, clock, timeZone, 1)) "Yesterday"
            else finalDate
    }
    return finalDate
}

/**
 * Format long timestamps based on actual time in days discrepancy and left the AMPM as lowercase.
 */
fun Duration.timeAgoWithLowercaseAMPM(
    clock: Clock,
    defaultPattern: String = FormatPattern.FeedWithAMPM.pattern,
    timeZone: TimeZone = TimeZone.getDefault(),
): String {
    // Lowercase "am" and "pm" replace the AM/PM markers in the fallback date. This variant has no
    // Today or Yesterday step and uses a 12-hour cutoff instead of 6.
    var finalDate = this.format(defaultPattern, timeZone, Pair("am", "pm"))
    val sourceDuration = clock.currentTime() - this

    if (sourceDuration >= Duration.ZERO) {
        finalDate =
            if (sourceDuration < 1.toDuration(DurationUnit.MINUTES)) "Just now"
            else if (sourceDuration < 1.toDuration(DurationUnit.HOURS)) {
                val minutes = sourceDuration.inWholeMinutes
                "$minutes min ago"
            } else if (sourceDuration < 2.toDuration(DurationUnit.HOURS)) {
                val hours = sourceDuration.inWholeHours
                "$hours hour ago"
            } else if (sourceDuration < 12.toDuration(DurationUnit.HOURS)) {
                // For example, 11 h 59 min gives "11 hours ago", while exactly 12 hours falls
                // through to the formatted date.
                val hours = sourceDuration.inWholeHours
                "$hours hours ago"
            } else finalDate
    }
    return finalDate
}

/**
 * Format long timestamps based on actual time in hours and minutes discrepancy.
 */
fun Duration.timeAgoWithoutDay(
    clock: Clock,
    defaultPattern: String = FormatPattern.Feed.pattern,
    timeZone: TimeZone = TimeZone.getDefault(),
): String {
    val sourceDuration = clock.currentTime() - this
    var finalDate = this.format(defaultPattern, timeZone, null)

    // The thresholds match timeAgo up to six hours, but there are no calendar-day checks, so
    // anything six or more hours old shows the formatted date.
    if (sourceDuration >= Duration.ZERO) {
        finalDate =
            if (sourceDuration < 1.toDuration(DurationUnit.MINUTES)) "Just now"
            else if (sourceDuration < 1.toDuration(DurationUnit.HOURS)) {
                val minutes = sourceDuration.inWholeMinutes
                "$minutes min ago"
            } else if (sourceDuration < 2.toDuration(DurationUnit.HOURS)) {
                val hours = sourceDuration.inWholeHours
                "$hours hour ago"
            } else if (sourceDuration < 6.toDuration(DurationUnit.HOURS)) {
                val hours = sourceDuration.inWholeHours
                "$hours hours ago"
            } else finalDate
    }
    return finalDate
}
