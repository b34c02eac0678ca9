/*
 * Holds the page number and group label shown above an ad.
 */
package com.valtalia.enews.activities.nadview

data class AdTopBarInfo(
    val pageNumber: String,
    val groupName: String
)
