package model

/** The texts over an e-paper cover: the date as title, subtitle and an optional caption. */
data class EPaperCoverData(
    val title: String = "",
    val subtitle: String = "",
    val caption: String = "",
)
