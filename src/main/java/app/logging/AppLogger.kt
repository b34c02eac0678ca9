/*
 * Collects timestamped log lines in a buffer and writes each logged message through AppLog. When
 * an exception is reported, it sends the buffered lines along with it and then empties the buffer.
 */
package app.logging

import app.log.AppLog

import java.text.SimpleDateFormat
import java.util.Date

internal object AppLogger {
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("H:mm:ss:SSS")
    private var logBuffer = StringBuffer("")

    // Intentionally empty.
    @JvmStatic
    fun init() {}

    @JvmStatic
    fun reportException(exception: Exception, message: String) {

        // An empty message adds no line, so the report carries only the lines buffered earlier.
        if (message.isNotEmpty()) {
            appendLog(message)
        }

        val logData = logBuffer.toString()
        // The buffer is cleared after copying, so each report carries only the lines logged since
        // the previous report.
        logBuffer.setLength(0)

        AppLog.recordException(exception,logData)
    }

    @JvmStatic
    fun appendLog(message: String): String {

        // With the pattern H:mm:ss:SSS, a time of 9:05:03.042 is written as 9:05:03:042, with no
        // leading zero on the hour.
        val logMessage = "ACME_LOG - ${timeFormat.format(Date())} : $message"

        logBuffer.append(logMessage + System.lineSeparator())
        return logMessage
    }

    @JvmStatic
    fun logMessage(message: String) {
        val buffer = appendLog(message)
        AppLog.log(buffer)
    }
}
