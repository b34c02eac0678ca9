package sg.com.selsadex.platform.android.commonutil.sharing

/** The types of the files the app shares. */
enum class MimeType(private val type: String) {
    JPEG("image/jpeg"),
    PNG("image/png");

    fun mimeTypeString(): String = type
}
