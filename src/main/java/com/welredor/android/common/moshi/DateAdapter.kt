/*
 * Parses ISO-8601 time strings into dates, trying the millisecond pattern before the whole-second
 * one.
 */
package com.welredor.android.common.moshi

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Reads ISO-8601 UTC times, with or without milliseconds. */
object DateAdapter {
    private val patterns = listOf("yyyy-MM-dd'T'HH:mm:ss.SSSX", "yyyy-MM-dd'T'HH:mm:ssX")

    fun fromDateString(value: String): Date? = patterns.firstNotNullOfOrNull { pattern ->
        try {
            // A new formatter per attempt; a ParseException moves on to the next pattern, and null
            // results when neither matches.
            SimpleDateFormat(pattern, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(value)
        } catch (e: ParseException) {
            null
        }
    }
}
