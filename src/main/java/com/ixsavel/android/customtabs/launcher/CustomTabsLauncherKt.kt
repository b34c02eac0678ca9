package com.ixsavel.android.customtabs.launcher

import android.content.Context
import androidx.browser.customtabs.CustomTabsClient
import androidx.browser.customtabs.CustomTabsIntent

internal fun resolvePackage(
    context: Context,
    defaultEnable: Boolean,
    provider: CustomTabsProvider?,
): String? {
    // Chrome packages are listed before the provider's packages. A null provider, or a provider
    // returning null, adds nothing.
    val packages = buildList {
        addAll(CustomTabsPackage.getChromePackages())
        provider?.invoke()?.let(this::addAll)
    }
    return CustomTabsClient.getPackageName(context, packages, defaultEnable)
}

/**
 * Sets the resolved Custom Tabs package on the intent, with the default Chrome packages enabled.
 *
 * The packages from [provider] are considered after the Chrome packages.
 */
public fun CustomTabsIntent.applyPackage(
    context: Context,
    provider: CustomTabsProvider?,
): CustomTabsIntent = apply {
    updatePackage(context, true, provider)
}

/**
 * Sets the resolved Custom Tabs package on the intent, with the default Chrome packages disabled.
 *
 * The packages from [provider] are considered after the Chrome packages.
 */
public fun CustomTabsIntent.applyFallbackPackage(
    context: Context,
    provider: CustomTabsProvider?,
): CustomTabsIntent = apply {
    updatePackage(context, false, provider)
}

private fun CustomTabsIntent.updatePackage(
    context: Context,
    defaultEnabled: Boolean,
    provider: CustomTabsProvider?,
) {
    val packageName = resolvePackage(context, defaultEnabled, provider)
    // The resolved name may be null, and it is passed on as is.
    intent.setPackage(packageName)
}
