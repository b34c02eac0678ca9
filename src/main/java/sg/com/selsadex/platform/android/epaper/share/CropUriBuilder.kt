/*
 * Rewrites a page Uri into the Uri of its crop image by incrementing the number at path index 4
 * and turning index 6 into a .png name. It also marks the query with cropFromPage and carries over
 * only rev.
 */
package sg.com.selsadex.platform.android.epaper.share

import android.net.Uri

internal class CropUriBuilder {

  fun buildCropUri(uri: Uri): Uri {
    val paths = uri.pathSegments
    // Index 6 must exist, so at least seven path segments are required.
    require(paths.size > 6) { "Incorrect number of paths. Need at least 6." }
    require(paths[4].toIntOrNull() != null) { "Incorrect Uri format, path at index 4 should be a number." }
    require(paths[6].contains("+")) { "Incorrect Uri format, path at index 6 does not contain '+'." }
    require(paths[6].contains(".html")) { "Incorrect Uri format, path at index 6 does not contain '.html'." }

    val newPaths = paths.mapIndexed { index, path ->
      when (index) {
        // For example, segment "5" becomes "6".
        4 -> (path.toInt() + 1).toString()
        // Everything from the first '+' onward is dropped before the extension swap, so
        // "12.html+a" becomes "12.png".
        6 -> path.substringBefore("+").replace(".html", ".png")
        else -> path
      }
    }
    val newPathString = newPaths.joinToString(separator = "/")

    val revision = uri.getQueryParameter("rev")
    val crop = uri.buildUpon().apply {
      // Every original query parameter is removed here; rev is read beforehand and is the only one
      // restored.
      clearQuery()
      path(newPathString)
      appendQueryParameter("cropFromPage", "true")
      if (revision != null) appendQueryParameter("rev", revision)
    }
    return crop.build()
  }

  companion object
}
