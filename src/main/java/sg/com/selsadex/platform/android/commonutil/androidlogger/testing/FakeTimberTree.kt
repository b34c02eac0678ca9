/*
 * Records every Timber log call in an in-memory list, so a test can plant this tree and then check
 * what was logged. Each call to log appends one FakeLog in call order. FakeLog's loose equality
 * lets an expected entry match a recorded one using only part of the message.
 */
package sg.com.selsadex.platform.android.commonutil.androidlogger.testing

import timber.log.Timber

class FakeTimberTree : Timber.Tree() {
    /**
     * Entries pile up in the order they were logged, and nothing in this class ever clears them.
     */
    val fakeLogs = mutableListOf<FakeLog>()

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        fakeLogs.add(
            FakeLog(
                priority = priority,
                tag = tag,
                message = message,
                throwable = t,
            ),
        )
    }

    data class FakeLog(
        val priority: Int,
        val tag: String? = null,
        val message: String,
        val throwable: Throwable? = null
    ) {
        // Messages match when either one contains the other; throwables match by class and message.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other == null || FakeLog::class.java != other.javaClass) return false
            other as FakeLog
            // For example, an expected message "timeout" equals a recorded "Request timeout after
            // 5s" when priority, tag and throwable also agree.
            return priority == other.priority &&
                tag == other.tag &&
                (this.message.contains(other.message) || other.message.contains(this.message)) &&
                throwable?.javaClass == other.throwable?.javaClass &&
                throwable?.message == other.throwable?.message
        }

        override fun hashCode(): Int {
            var result = priority
            result = 31 * result + (tag?.hashCode() ?: 0)
            result = 31 * result + (throwable?.javaClass?.hashCode() ?: 0)
            result = 31 * result + (throwable?.message?.hashCode() ?: 0)
            return result
        }
    }
}
