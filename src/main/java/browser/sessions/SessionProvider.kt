package browser.sessions

import androidx.browser.customtabs.CustomTabsSession

/** Gives the Custom Tabs session kept for a key, if any. */
interface SessionProvider {
    fun getSession(url: String?): CustomTabsSession?
}
