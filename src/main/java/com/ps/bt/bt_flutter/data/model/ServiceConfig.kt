/*
 * Holds a base URL and API key, both defaulting to empty strings.
 */
package com.ps.bt.bt_flutter.data.model

data class ServiceConfig(
    val baseUrl :String = "",
    val apiKey :String = ""
)
