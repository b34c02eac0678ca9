package sg.com.selsadex.platform.android.commonutil.androidlogger

import timber.log.Timber

/**
 * Logs through Timber, so each planted tree receives the entry; with no tree planted nothing is
 * written. log is written at debug level.
 */
class TimberLogger(private val logTag: String? = null) : AndroidLogger {

    override fun tag(tag: String): AndroidLogger = TimberLogger(tag)

    override fun log(message: String) = tree().d(message)

    override fun debug(message: String) = tree().d(message)

    override fun info(message: String) = tree().i(message)

    override fun warn(message: String) = tree().w(message)

    override fun error(message: String, throwable: Throwable?) = tree().e(throwable, message)

    private fun tree(): Timber.Tree = logTag?.let { Timber.tag(it) } ?: Timber.asTree()
}
