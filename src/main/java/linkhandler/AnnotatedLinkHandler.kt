package linkhandler

import androidx.compose.ui.platform.UriHandler
import androidx.compose.ui.text.AnnotatedString
import sg.com.selsadex.platform.android.iaplinker.core.AnnotatedLink

/** Makes the links of a prompt text report their clicks before they open. */
interface AnnotatedLinkHandler {
    fun applyLinkClicks(
        text: AnnotatedString,
        onLinkClicked: (AnnotatedLink) -> Unit,
        uriHandler: UriHandler
    ): AnnotatedString
}
