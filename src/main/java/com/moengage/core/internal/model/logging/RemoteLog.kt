package com.moengage.core.internal.model.logging

/** One log the SDK sends to its backend: its type (for example "crash"), time and message. */
class RemoteLog(val logType: String, val time: String, val remoteMessage: RemoteMessage)

/** A log's message, its extra data and the error's stack trace, if any. */
class RemoteMessage(val message: String, val logData: List<LogData>, val errorString: String?)

/** One named piece of a log's extra data. */
class LogData(val key: String, val value: Any)
