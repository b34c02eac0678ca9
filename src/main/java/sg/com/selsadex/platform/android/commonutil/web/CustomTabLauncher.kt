/*
 * Contract for opening a URL in a custom tab; failures go to onError, which by default ignores
 * them.
 */
package sg.com.selsadex.platform.android.commonutil.web

import android.content.Context

interface CustomTabLauncher {

    fun launchCustomTab(
        context: Context,
        url: String,
        startAnimations: TransitionAnimation = Pair(0,0),
        exitAnimations: TransitionAnimation = Pair(0,0),
        showTitle: Boolean  = true,
        enableShare: Boolean = true,
        onError: (Exception) -> Unit = {}
    )
}
