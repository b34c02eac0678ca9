package app.duration

import kotlin.time.DurationUnit

fun convertDouble(value: Double, sourceUnit: DurationUnit, targetUnit: DurationUnit): Double {
    // TimeUnit.convert truncates, so a coarser target gives 0 (seconds to minutes); then divide by
    // the inverse, e.g. 90 s / 60 = 1.5 min.
    val sourceToTarget = targetUnit.timeUnit.convert(1, sourceUnit.timeUnit)
    return if (sourceToTarget > 0) {
        value * sourceToTarget
    } else {
        val targetToSource = sourceUnit.timeUnit.convert(1, targetUnit.timeUnit)
        value / targetToSource
    }
}

fun convertLong(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
    return targetUnit.timeUnit.convert(value, sourceUnit.timeUnit)
}

fun convertLongUnits(value: Long, sourceUnit: DurationUnit, targetUnit: DurationUnit): Long {
    return targetUnit.timeUnit.convert(value, sourceUnit.timeUnit)
}
