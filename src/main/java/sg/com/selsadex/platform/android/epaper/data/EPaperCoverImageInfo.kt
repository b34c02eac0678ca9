package sg.com.selsadex.platform.android.epaper.data

/**
 * Cover image information.
 */
data class EPaperCoverImageInfo(
    val imageUri: String? = null,
    val filePath: String? = null,
)
