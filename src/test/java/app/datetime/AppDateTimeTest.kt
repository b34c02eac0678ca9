/*
 * Checks small app helpers under Robolectric. Date strings are parsed and formatted with the
 * shared FormatPattern values in an explicit UTC zone, Calendars are compared by day with
 * isSameDay, and convertDouble moves values between DurationUnits. A ConsentChange is serialised
 * to JSON. Each test is independent and shares only the UTC zone.
 */
package app.datetime

import app.consent.ConsentChange
import app.consent.ConsentState
import app.duration.convertDouble
import java.util.Calendar
import java.util.TimeZone
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.DurationUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import sg.com.selsadex.platform.android.commonutil.datetime.FormatPattern

@RunWith(RobolectricTestRunner::class)
class AppDateTimeTest {
    private val utc = TimeZone.getTimeZone("UTC")

    // App date helpers format and parse with the shared patterns.
    @Test
    fun formatAndParseWithPatterns() {
        // A date-only string parsed in UTC gives midnight, so the GenericTimestamp form ends in
        // six zeros.
        val date = "2024-03-10".parseDate(FormatPattern.YearMonthDay, utc)!!
        assertEquals("20240310_000000", date.formatDate(FormatPattern.GenericTimestamp, utc))
        // The pair "am" to "pm" supplies the text used for the a marker.
        assertEquals("10 Mar 2024, 8:00 pm", 1710100800000L.milliseconds.formatDateAmPm("d MMM yyyy, h:mm a", utc, "am" to "pm"))
        // A blank string parses to null instead of throwing.
        assertNull("  ".parseDate(FormatPattern.YearMonthDay))
    }

    @Test
    fun sameDayIgnoresTheTime() {
        // Calendar months are zero-based, so 2 is March. Only the date, hour and minute are set,
        // and the seconds left over from now do not matter for a day comparison.
        val morning = Calendar.getInstance().apply { set(2024, 2, 10, 1, 0) }
        val night = Calendar.getInstance().apply { set(2024, 2, 10, 23, 0) }
        // The same day and month one year later counts as a different day, so the comparison
        // includes the year.
        val nextYear = Calendar.getInstance().apply { set(2025, 2, 10, 1, 0) }
        assertTrue(morning isSameDay night)
        assertFalse(morning isSameDay nextYear)
    }

    // Durations convert up and down units without losing the fraction.
    @Test
    fun convertDoubleBothWays() {
        // 1.5 minutes times 60,000 ms per minute gives 90,000.0. Dividing back gives exactly 1.5,
        // which is why the delta is 0.0.
        assertEquals(90_000.0, convertDouble(1.5, DurationUnit.MINUTES, DurationUnit.MILLISECONDS), 0.0)
        assertEquals(1.5, convertDouble(90_000.0, DurationUnit.MILLISECONDS, DurationUnit.MINUTES), 0.0)
    }

    // A consent change carries both states.
    @Test
    fun consentChangeJson() {
        val json = ConsentChange(ConsentState("a", "t1", false), ConsentState("a", "t2", true)).toJSONObject()
        // The previous state sits under "previous" and the new one under "current", each with its
        // token and optedIn flag.
        assertEquals("t1", json.getJSONObject("previous").getString("token"))
        assertTrue(json.getJSONObject("current").getBoolean("optedIn"))
    }
}
