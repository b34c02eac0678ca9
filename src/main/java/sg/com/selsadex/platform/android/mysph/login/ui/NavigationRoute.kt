/*
 * Names the login flow's navigation destinations, each with its route and screen name.
 */
package sg.com.selsadex.platform.android.mysph.login.ui

@Suppress("EnumEntryName")
internal enum class NavigationRoute(
    val route: String,
    val screenName: String,
) {
    LoginMain(route = "login", screenName = "login"),
    QuotaExceeded(
        route = "quotaExceeded",
        screenName = "quotaExceeded",
    ),
    MarketingConsent(
        route = "marketingConsent",
        screenName = "marketingConsent",
    ),
    ;

    companion object {
        /**
         * Returns the first entry whose route matches exactly, or null for an unknown route.
         */
        fun fromRoute(route: String): NavigationRoute? = entries.find { it.route == route }
    }
}
