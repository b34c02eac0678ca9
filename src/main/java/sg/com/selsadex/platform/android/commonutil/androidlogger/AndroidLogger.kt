package sg.com.selsadex.platform.android.commonutil.androidlogger

/**
 * The app's logger. tag, withTag and forTag give the same logger writing under another tag; error
 * takes its throwable before or after the message.
 */
interface AndroidLogger {

    fun tag(tag: String): AndroidLogger

    fun withTag(tag: String): AndroidLogger = tag(tag)

    fun forTag(tag: String): AndroidLogger = tag(tag)

    fun log(message: String)

    fun debug(message: String)

    fun info(message: String)

    fun warn(message: String)

    fun error(message: String, throwable: Throwable? = null)

    fun error(throwable: Throwable, message: String) = error(message, throwable)
}
