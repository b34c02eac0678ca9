package sg.com.selsadex.platform.android.epaper.data

import java.util.Date

/**
 * One archive cover: the issue number ([version]), the cover image URL, its local copy (empty when
 * none) and the published date.
 */
data class CoverData(
    val version: Int,
    val pdfUrl: String,
    val coverImagePath: String,
    val date: Date,
)
