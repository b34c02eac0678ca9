/*
 * Models a share outcome as empty, a success holding the image Uri and an optional source Uri, or
 * an error message.
 */
package sg.com.selsadex.platform.android.epaper.share

import android.net.Uri

sealed class ShareResult {
  object Empty : ShareResult()
  data class Success(val imageUri: Uri, val originalUri: Uri? = null) : ShareResult()
  data class Error(val errorMessage: String) : ShareResult()

  companion object {
    const val defaultValue: Int = 0
  }
}
