/*
 * Keeps a growing buffer of timestamped log lines and flushes it to Timber as one error entry when
 * an exception is reported.
 */
package com.valtalia.enews.util.logger

import java.text.SimpleDateFormat
import java.util.Date

import timber.log.Timber

object TimberUtils {
    val dateFormat = SimpleDateFormat("H:mm:ss:SSS")

    @JvmStatic
    var allLogs: StringBuffer = StringBuffer("")

    @JvmStatic
    fun configTimber() {
    }


    @JvmStatic
    fun logExceptionWithMessage(exception: Exception, message: String = "") {
        if (message.isNotEmpty()) {
            processTimberLogMessage(message)
        }
        val logMessages = allLogs.toString()
        // The buffer is cleared after copying, so each exception report carries only the lines
        // added since the previous one.
        allLogs.setLength(0)
        Timber.e(exception, logMessages)
    }

    @JvmStatic
    fun processTimberLogMessage(message: String): String {
        val messageWithDateAndTime = prepareLog(message)
        allLogs.append(messageWithDateAndTime + System.lineSeparator())
        return messageWithDateAndTime
    }

    @JvmStatic
    fun sendAndProcessLogMessage(message: String) {
        val messageWithLog = processTimberLogMessage(message)
        Timber.e(messageWithLog)
    }

    fun prepareLog(log: String): String {
        // This prefix matches the filter in CustomTimberLoggingTree, so only messages built here
        // get printed.
        return "STIBO_DX_LOG - ${dateFormat.format(Date())} : $log"
    }
}
