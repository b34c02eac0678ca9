/*
 * Holds an optional image URI and file path for a cover image.
 */
package app.epaper

data class CoverImageInfo(
    val imageUri: String?,
    val filePath: String?
){
    override fun toString(): String {
        return "EPaperCoverImageInfo(imageUri=$imageUri, filePath=$filePath)"
    }
}
