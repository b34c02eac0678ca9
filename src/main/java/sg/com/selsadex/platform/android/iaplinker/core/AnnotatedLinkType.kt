package sg.com.selsadex.platform.android.iaplinker.core

/** The kind of a prompt link, told by the prefix of its url; a plain url is [Web]. */
enum class AnnotatedLinkType(val prefix: String) {
    Email("mailto:"),
    Phone("tel:"),
    Web("");

    companion object {
        fun fromUrl(url: String): AnnotatedLinkType =
            entries.firstOrNull { it.prefix.isNotEmpty() && url.startsWith(it.prefix) } ?: Web
    }
}
