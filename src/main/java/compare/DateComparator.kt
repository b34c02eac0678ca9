package compare

import com.moengage.condition.evaluator.internal.model.DateValueType
import kotlinx.datetime.Clock
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.plus
import kotlinx.datetime.minus
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

/**
 * A date of a condition in the device's time zone. An absolute value is an ISO-8601 instant
 * ("2024-05-01T10:00:00Z") or local date-time; a relative value is a number of days before
 * (RELATIVE_PAST) or after (RELATIVE_FUTURE) now.
 */
internal class DateComparator(private val value: String, private val valueType: DateValueType) {

    private val timeZone get() = TimeZone.currentSystemDefault()

    fun toAbsoluteDate(): LocalDateTime {
        val now = Clock.System.now()
        return when (valueType) {
            DateValueType.ABSOLUTE -> runCatching { Instant.parse(value).toLocalDateTime(timeZone) }
                .getOrElse { LocalDateTime.parse(value) }
            DateValueType.RELATIVE_PAST ->
                now.minus(value.toDouble().toLong(), DateTimeUnit.DAY, timeZone).toLocalDateTime(timeZone)
            DateValueType.RELATIVE_FUTURE ->
                now.plus(value.toDouble().toLong(), DateTimeUnit.DAY, timeZone).toLocalDateTime(timeZone)
        }
    }

    fun isOn(other: LocalDateTime): Boolean = toAbsoluteDate().date == other.date

    fun isBefore(other: LocalDateTime): Boolean = toAbsoluteDate() < other

    fun isAfter(other: LocalDateTime): Boolean = toAbsoluteDate() > other

    fun isBetween(start: LocalDateTime, end: LocalDateTime): Boolean {
        val date = toAbsoluteDate().toInstant(timeZone)
        return date >= start.toInstant(timeZone) && date <= end.toInstant(timeZone)
    }
}
