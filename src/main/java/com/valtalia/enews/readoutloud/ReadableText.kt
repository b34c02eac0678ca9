/*
 * Holds a readable text's title, its possibly unloaded content and readiness.
 */
package com.valtalia.enews.readoutloud

data class ReadableText(
    val title: String,
    var content: String?,
    var isReadyToRead: Boolean,
)
