package options

import android.content.Context
import com.ixsavel.android.customtabs.launcher.CustomTabsProvider
import com.ixsavel.android.customtabs.launcher.NonChromePackages

/**
 * How a Custom Tabs session is chosen, from the extras the Dart side sends: `isFallbackDisabled`
 * (Boolean) and `preferredPackages` (non-Chrome package names tried after Chrome).
 */
class SessionOptions private constructor(
    val isFallbackDisabled: Boolean?,
    private val preferredPackages: Set<String>?,
) {
    fun preferredPackage(context: Context): CustomTabsProvider? =
        preferredPackages?.let { NonChromePackages(it) }

    class Builder {
        private var extras: Map<String, Any>? = null

        fun extras(extras: Map<String, Any>?): Builder = apply { this.extras = extras }

        fun build(): SessionOptions = SessionOptions(
            extras?.get("isFallbackDisabled") as? Boolean,
            (extras?.get("preferredPackages") as? List<*>)?.filterIsInstance<String>()?.toSet(),
        )
    }
}
