/*
 * Unit of a cap rule's period, read and written as the lowercase names below.
 */
package com.moengage.inapp.internal.model.frequencycapping

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal enum class TimeUnit {
    @SerialName("day")
    DAY,

    @SerialName("hour")
    HOUR,

    @SerialName("session")
    SESSION,
}
