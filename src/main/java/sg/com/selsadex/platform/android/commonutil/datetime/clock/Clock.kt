package sg.com.selsadex.platform.android.commonutil.datetime.clock

import kotlin.time.Duration

/**
 * The time source: the current time as the duration since the epoch.
 */
fun interface Clock {
    fun currentTime(): Duration
}
