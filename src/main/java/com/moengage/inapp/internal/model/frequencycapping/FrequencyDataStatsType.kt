/*
 * Names the buckets that key FrequencyStats counts: seven day slots, the last hour and the last
 * session.
 */
package com.moengage.inapp.internal.model.frequencycapping

internal enum class FrequencyDataStatsType(val value: Int) {
    DAY_0(0),
    DAY_1(1),
    DAY_2(2),
    DAY_3(3),
    DAY_4(4),
    DAY_5(5),
    DAY_6(6),
    LAST_HOUR(7),
    LAST_SESSION(8);

    companion object {
        /**
         * Any value outside 0 to 8 gives null.
         */
        fun fromInt(intValue: Int): FrequencyDataStatsType? {
            return entries.find { it.value == intValue }
        }
    }
}
