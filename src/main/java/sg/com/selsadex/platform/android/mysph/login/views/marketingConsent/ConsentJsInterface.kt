package sg.com.selsadex.platform.android.mysph.login.views.marketingConsent

import android.webkit.JavascriptInterface

/** The consent page's bridge: the page calls close() when the user is done with it. */
class ConsentJsInterface(private val onClose: () -> Unit) {
    @JavascriptInterface
    fun close() = onClose()
}
