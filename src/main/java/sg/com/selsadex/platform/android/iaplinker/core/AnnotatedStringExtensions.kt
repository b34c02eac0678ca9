/*
 * Builds a copy of an AnnotatedString with the same text, span styles and paragraph styles, then
 * re-adds its URL links, each wrapped so that a click first reports an AnnotatedLink through
 * onLinkClicked and then opens the URL with the given UriHandler.
 */
package sg.com.selsadex.platform.android.iaplinker.core

import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.LinkAnnotation
import androidx.compose.ui.text.ParagraphStyle
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString

/**
 * Return a new [AnnotatedString] with a different Url handler for regular [LinkAnnotation.Url]. This provide the
 * ability to detect a specific link type. Original spans are preserved and url links are rebuilt. The new Url handler
 * allows detection of specific link using [onLinkClicked].
 *
 * @param onLinkClicked Additional callback on specific link in [AnnotatedString] has been clicked.
 * @param uriHandler An [androidx.compose.ui.platform.UriHandler] to handle link that neither internally handled or
 * provided by [onLinkClicked].
 */
internal fun AnnotatedString.withCustomLinkUrlHandler(
    onLinkClicked: (link: AnnotatedLink) -> Unit,
    uriHandler: UriHandler,
): AnnotatedString =
    buildAnnotatedString {
        // Appending the whole text first keeps every original start and end offset valid for the
        // styles and links copied below.
        append(this@withCustomLinkUrlHandler.text)

        // Replicate all span and paragraph styles.
        this@withCustomLinkUrlHandler.spanStyles.forEach { span ->
            addStyle(span.item, span.start, span.end)
        }

        this@withCustomLinkUrlHandler.paragraphStyles.forEach { paragraph ->
            addStyle(paragraph.item, paragraph.start, paragraph.end)
        }

        // Modify all url links to route with handlers above.
        this@withCustomLinkUrlHandler.getLinkAnnotations(start = 0, end = length).forEach { link ->
            val annotation = link.item

            // Only LinkAnnotation.Url entries are rebuilt; other link annotation kinds are not
            // carried over.
            if (annotation is LinkAnnotation.Url) {
                val linkUrl = annotation.url
                // The new link covers the same start to end range as the original one.
                addLink(LinkAnnotation.Url(url = linkUrl) { link ->
                    onLinkClicked(
                        AnnotatedLink.parse(
                            url = linkUrl,
                        )
                    )
                    // The listener gets the clicked annotation, and the type check smart-casts it
                    // so its url can go to uriHandler after onLinkClicked has run.
                    if (link is LinkAnnotation.Url) uriHandler.openUri(link.url)
                }, link.start, link.end)
            }
        }
    }
