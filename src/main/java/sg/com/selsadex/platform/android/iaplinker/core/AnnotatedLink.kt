package sg.com.selsadex.platform.android.iaplinker.core

/**
 * An AnnotatedLink is used to capture information about a link.
 * @param type indicates the link type.
 * @param url the url string.
 */
data class AnnotatedLink(val type: AnnotatedLinkType, val url: String) {

    companion object {
        /**
         * Parse the given string as an AnnotatedLink.
         */
        fun parse(url: String): AnnotatedLink {
            // The type is detected from the full string, and its prefix is then stripped from the
            // stored url if present.
            val type = AnnotatedLinkType.fromUrl(url)
            return AnnotatedLink(type = type, url = url.removePrefix(type.prefix))
        }
    }
}
