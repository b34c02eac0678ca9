package sg.com.selsadex.platform.android.iaplinker.core

import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.buildAnnotatedString
import linkhandler.AnnotatedLinkHandler

/**
 * Handles rendering the links and providing an AnnotatedLink to the onLinkClicked Lambda,
 * allowing the app to track the click.
 *
 * Internally, it will also handle navigating to the require url in the uriHandler.
 */
class LinkClickTextTransformer() : AnnotatedLinkHandler {

    override fun applyLinkClicks(
        text: AnnotatedString,
        onLinkClicked: (AnnotatedLink) -> Unit,
        uriHandler: UriHandler
    ): AnnotatedString {
        // Rebuilds the string so its links can be replaced, copying span and paragraph styles
        // explicitly.
        return buildAnnotatedString {
            append(text.text)

            // copy over the style information
            text.spanStyles.forEach {
                addStyle(it.item, it.start, it.end)
            }
            text.paragraphStyles.forEach {
                addStyle(it.item, it.start, it.end)
            }

            // apply link handling
            text.getLinkAnnotations(0, length).forEach { range ->
                val link = range.item
                // Only Url links are re-added; other link annotations are dropped from the result.
                if (link is LinkAnnotation.Url) {
                    addLink(
                        url = LinkAnnotation.Url(
                            url = link.url
                        ) {
                            // Reports the click before opening it. The callback gets the parsed
                            // link, and the handler gets the raw url.
                            onLinkClicked(AnnotatedLink.parse(link.url))
                            uriHandler.openUri(link.url)
                        },

                        start = range.start,

                        end = range.end
                    )
                }
            }
        }
    }
}
