/*
 * Lists the data centers, each carrying an internal lowercase code such as dc101 that only code
 * inside this module can read.
 */
package com.moengage.core

import kotlinx.serialization.Serializable

@Serializable
public enum class DataCenter(internal val value: String) {
    DATA_CENTER_1("dc1"),
    DATA_CENTER_2("dc2"),
    DATA_CENTER_3("dc3"),
    DATA_CENTER_4("dc4"),
    DATA_CENTER_5("dc5"),
    DATA_CENTER_6("dc6"),
    DATA_CENTER_101("dc101")
}
