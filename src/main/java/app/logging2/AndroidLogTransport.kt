/*
 * Sends SDK log messages to Android logging through New Relic's LogInstrumentation, skipping null
 * messages and those under the configured level, and tagging each by which SDK the init options
 * report as active.
 */
package app.logging2

import com.newrelic.agent.android.instrumentation.LogInstrumentation
import com.vwo.packages.logger.enums.LogLevelEnum
import com.wingify.interfaces.logger.LogTransport
import com.wingify.models.user.WingifyInitOptions

class AndroidLogTransport(private val level: LogLevelEnum, private val initOptions: WingifyInitOptions) :
    LogTransport {

    override fun log(level: LogLevelEnum, message: String?) {
        // The threshold compares enum ordinals, so the declaration order of LogLevelEnum decides
        // which levels pass.
        if (message != null && this.level.ordinal <= level.ordinal) {
            val logTag = if (initOptions.isWingifySDKActive()) {
                "Wingify-FME-Android"
            } else {
                "Vwo-fme-android"
            }
            // Any level not listed, such as INFO, is logged at info priority.
            when (level) {
                LogLevelEnum.TRACE -> LogInstrumentation.v(logTag, message)
                LogLevelEnum.WARN -> LogInstrumentation.w(logTag, message)
                LogLevelEnum.ERROR -> LogInstrumentation.e(logTag, message)
                LogLevelEnum.DEBUG -> LogInstrumentation.d(logTag, message)
                else -> LogInstrumentation.i(logTag, message)
            }
        }
    }
}
