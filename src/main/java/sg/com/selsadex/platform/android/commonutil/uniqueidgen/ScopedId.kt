package sg.com.selsadex.platform.android.commonutil.uniqueidgen

/**
 * An id and the scope it is unique in.
 */
data class ScopedId(
    val id: String,
    val scope: Scope,
) {
    enum class Scope {
        VENDOR,
        APP_INSTALLATION,
    }
}
