/*
 * Downloads a URL with OkHttp on the IO dispatcher and writes the whole body to a file. It returns
 * the file Uri, or wraps non-success responses, a missing body or thrown exceptions in a failed
 * Result.
 */
package sg.com.selsadex.platform.android.epaper.share.downloadimage

import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

internal class DownloadImageToDisk(private val client: OkHttpClient = OkHttpClient()) {

  suspend fun execute(url: String, destinationFile: File): Result<Uri> {
    val request = Request.Builder().url(url).build()
    return withContext(Dispatchers.IO) {
      try {
        // `use` closes the response on every branch, including failures.
        client.newCall(request).execute().use {
          when {
            it.isSuccessful -> {
              val responseBody = it.body
              responseBody?.run {
                FileOutputStream(destinationFile).use { output ->
                  output.write(bytes())
                }
                Result.success(Uri.fromFile(destinationFile))
              } ?: Result.failure(ResponseBodyNullException())
            }
            else -> {
              // Any non-2xx status is reported with its code and message, not thrown.
              Result.failure(NetworkResponseFailureException(it.code, it.message))
            }
          }
        }
      } catch (e: Exception) {
        // Network, I/O and file errors inside the block become failures here.
        Result.failure(e)
      }
    }
  }
}
