package com.welredor.android.metrics

/** The SDK calls whose use is counted. */
enum class ApiFunction {
    TRACK_AD_VIEW_MEDIA_TRACKER,
    TRACK_EVENT_AD_TRACKER,
    TRACK_EVENT_AD_PROPERTIES_AD_TRACKER,
    CLICKED_AD_TRACKER,
    COMPLETION_AD_TRACKER,
    PAUSE_AD_TRACKER,
    PLAY_AD_TRACKER,
}

/** Counts the calls of each [ApiFunction]. */
internal class MetricTracker {
    private val counts = java.util.concurrent.ConcurrentHashMap<ApiFunction, Int>()

    fun <T> trackApiCall(function: ApiFunction, call: () -> T): T {
        counts.merge(function, 1, Int::plus)
        return call()
    }
}
