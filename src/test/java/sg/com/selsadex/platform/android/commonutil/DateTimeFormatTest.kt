package sg.com.selsadex.platform.android.commonutil

import java.util.TimeZone
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern
import sg.com.selsadex.platform.android.commonutil.datetime.clock.Clock
import sg.com.selsadex.platform.android.commonutil.datetime.format
import sg.com.selsadex.platform.android.commonutil.datetime.isDaysAgo
import sg.com.selsadex.platform.android.commonutil.datetime.reformatDate
import sg.com.selsadex.platform.android.commonutil.datetime.timeAgo
import sg.com.selsadex.platform.android.commonutil.datetime.timeAgoWithLowercaseAMPM
import sg.com.selsadex.platform.android.commonutil.datetime.timeAgoWithoutDay

class DateTimeFormatTest {
    private val utc = TimeZone.getTimeZone("UTC")

    // 2024-03-10 20:00:00 UTC
    private val now: Duration = 1710100800000L.milliseconds
    private val clock = Clock { now }

    // A feed timestamp is told as time ago, from "Just now" to the calendar day.
    @Test
    fun timeAgoLabelsByAge() {
        assertEquals("Just now", (now - 30.seconds).timeAgo(clock, timeZone = utc))
        assertEquals("59 min ago", (now - 59.minutes - 59.seconds).timeAgo(clock, timeZone = utc))
        assertEquals("1 hour ago", (now - 90.minutes).timeAgo(clock, timeZone = utc))
        assertEquals("5 hours ago", (now - 5.hours).timeAgo(clock, timeZone = utc))
        assertEquals("Today", (now - 7.hours).timeAgo(clock, timeZone = utc))
        assertEquals("Yesterday", (now - 21.hours).timeAgo(clock, timeZone = utc))
        assertEquals("8 Mar 2024", (now - 50.hours).timeAgo(clock, timeZone = utc))
    }

    @Test
    fun futureTimestampsAndOtherCutoffsFallBackToTheDate() {
        assertEquals("10 Mar 2024", (now + 1.hours).timeAgo(clock, timeZone = utc))
        assertEquals("11 hours ago", (now - 11.hours).timeAgoWithLowercaseAMPM(clock, timeZone = utc))
        assertEquals("10 Mar 2024, 8:00 am", (now - 12.hours).timeAgoWithLowercaseAMPM(clock, timeZone = utc))
        assertEquals("10 Mar 2024", (now - 7.hours).timeAgoWithoutDay(clock, timeZone = utc))
    }

    @Test
    fun daysAgoComparesCalendarDaysAcrossTheYear() {
        val newYear = Clock { 1704067260000L.milliseconds } // 2024-01-01 00:01 UTC
        assertTrue(isDaysAgo(1704067140000L.milliseconds, newYear, utc, 1)) // 2023-12-31 23:59
        assertFalse(isDaysAgo(1704067140000L.milliseconds, newYear, utc, -1))
        assertFalse(isDaysAgo(now + 1.seconds, clock, utc, 0))
    }

    @Test
    fun reformatDateGivesEmptyTextForBadInput() {
        assertEquals("20240310_000000", "2024-03-10".reformatDate(FormatPattern.YearMonthDay, FormatPattern.GenericTimestamp, utc))
        assertEquals("", "10/03/2024".reformatDate(FormatPattern.YearMonthDay, FormatPattern.Feed, utc))
        assertEquals("", " ".reformatDate(FormatPattern.YearMonthDay, FormatPattern.Feed, utc))
        assertEquals("20:00", now.format("HH:mm", utc))
    }
}
