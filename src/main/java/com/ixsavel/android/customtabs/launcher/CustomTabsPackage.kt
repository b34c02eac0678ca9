/*
 * Lists package names for launching Custom Tabs: a fixed set of Chrome builds, and the installed
 * browsers outside that set that answer the Custom Tabs service intent.
 */
package com.ixsavel.android.customtabs.launcher

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import androidx.browser.customtabs.CustomTabsService

/** The Chrome builds that support Custom Tabs, and the other installed browsers that do. */
public object CustomTabsPackage {
    private val CHROME_PACKAGES = setOf(
        "com.android.chrome",
        "com.chrome.beta",
        "com.chrome.dev",
        "com.google.android.apps.chrome",
    )

    @JvmStatic
    public fun getChromePackages(): Set<String> = CHROME_PACKAGES

    /** Installed browsers other than Chrome that offer a Custom Tabs service. */
    @JvmStatic
    public fun getNonChromeCustomTabsPackages(context: Context): Set<String> {
        val pm = context.packageManager
        // From Android M, MATCH_ALL returns every browser that handles the intent, not just the
        // default one.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PackageManager.MATCH_ALL else 0
        val browsers = pm.queryIntentActivities(Intent(Intent.ACTION_VIEW, Uri.parse("http://")), flags)
        return browsers.map { it.activityInfo.packageName }
            .filter { it !in CHROME_PACKAGES }
            .filter { pkg ->
                val service = Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage(pkg)
                // A browser is kept only when some service in its package resolves the connection
                // action.
                pm.resolveService(service, 0) != null
            }
            .toSet()
    }
}
