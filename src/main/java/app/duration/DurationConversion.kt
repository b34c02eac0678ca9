/*
 * Converts values between kotlin.time duration units by way of java.util.concurrent.TimeUnit. The
 * Double variant keeps fractions; the Long variants truncate toward zero and saturate at Long
 * bounds.
 */
package app.duration

import kotlin.time.DurationUnit
import kotlin.time.toTimeUnit

fun convertDouble(value: Double, sourceUnit: DurationUnit, targetUnit: DurationUnit): Double {
    // Converting one source unit into a coarser target gives 0, e.g. milliseconds to seconds.
    val sourceToTarget = targetUnit.toTimeUnit().convert(1, sourceUnit.toTimeUnit())
    return if (sourceToTarget > 0) {
        value * sourceToTarget
    } else {
        // In that case divide instead: 1500 ms to seconds gives 1500 / 1000 = 1.5.
        val targetToSource = sourceUnit.toTimeUnit().convert(1, targetUnit.toTimeUnit())
        value / targetToSource
    }
}

fun convertLong(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
    return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
}

fun convertLongUnits(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
    return targetUnit.toTimeUnit().convert(value, sourceUnit.toTimeUnit())
}
