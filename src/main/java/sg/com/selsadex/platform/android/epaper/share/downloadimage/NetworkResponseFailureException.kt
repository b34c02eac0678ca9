/*
 * Exception whose message puts the HTTP status code and message on separate lines.
 */
package sg.com.selsadex.platform.android.epaper.share.downloadimage

internal class NetworkResponseFailureException(responseCode: Int, responseMessage: String) : Exception(
  """
    Network response was not successful.
    Response code: $responseCode
    Response message: $responseMessage
    """.trimIndent()
)
