package app.datetime

import java.util.Calendar
import java.util.Date

/**
 * Builds a new Calendar for this Date in the default time zone and locale.
 */
val Date.calendar: Calendar get() = Calendar.getInstance().apply {
    time = this@calendar
}
