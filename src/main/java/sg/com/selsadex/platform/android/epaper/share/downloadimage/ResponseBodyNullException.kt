package sg.com.selsadex.platform.android.epaper.share.downloadimage

/** A successful response that carried no body. */
internal class ResponseBodyNullException : Exception("Response body was null.")
