/*
 * Time formatting helpers: one turns epoch milliseconds into a GMT time of day, the other gives
 * the current time as a timestamp string.
 */
package com.valtalia.enews.util

import java.sql.Timestamp
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

object TimeUtils {
    @JvmStatic
    fun formatGmtTime(timestamp: Long): String {
        val formatter = SimpleDateFormat("HH:mm:ss", Locale.getDefault())
        formatter.timeZone = TimeZone.getTimeZone("GMT")
        // The long is read as epoch milliseconds, e.g. 3661000 becomes "01:01:01"; the date part
        // is dropped.
        return formatter.format(timestamp)
    }

    fun currentTimestamp(): String {
        // Timestamp.toString uses the default time zone and the yyyy-mm-dd hh:mm:ss.fffffffff
        // pattern.
        return Timestamp(System.currentTimeMillis()).toString()
    }
}
