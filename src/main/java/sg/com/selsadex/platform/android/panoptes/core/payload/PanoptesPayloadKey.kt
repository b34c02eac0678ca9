/*
 * Holds one enum per service for the payload keys only that service reads. Each entry carries the
 * exact string a payload map uses, and through PayloadKey its value is that same string.
 */
package sg.com.selsadex.platform.android.panoptes.core.payload

/**
 * Payload keys meant for one service; the ruleset keeps each from the other services.
 */
object PanoptesPayloadKey {
    enum class Chartbeat(override val key: String) : PayloadKey {
        CustomViewId("chartbeatCustomViewId"),
        CustomViewTitle("chartbeatCustomViewTitle"),
        CustomSection("chartbeatCustomSection"),
        CustomArticleAuthors("chartbeatCustomArticleAuthors"),
    }

    enum class Gfk(override val key: String) : PayloadKey {
        UserSubscriptionType("gfkUserSubscriptionType"),
    }

    enum class GoogleAnalytics(override val key: String) : PayloadKey {
        /**
         * These use the GA4 snake_case names, as InternalPayloadKey's GA4 entries do, rather than
         * a service prefix.
         */
        TransactionId("transaction_id"),
        Currency("currency"),
        Value("value"),
        Items("items"),
    }

    enum class MoEngage(override val key: String) : PayloadKey {
        Email("moEngageEmail"),
    }

    enum class Neuron(override val key: String) : PayloadKey {
        MySPHUserId("mySPHUserId"),
    }

    enum class Singular(override val key: String) : PayloadKey {
        ProductId("product_id"),
        EntryPoint("entry_point"),
        /**
         * The sng_ prefix keeps this apart from InternalPayloadKey.Chapter1 ("chapter1"), so one
         * payload can hold both the shared chapter and the Singular one.
         */
        Chapter1("sng_chapter1"),
        Chapter2("sng_chapter2"),
    }

    enum class Welredor(override val key: String) : PayloadKey {
        TrackPageTitle("welredorTrackPageTitle"),
        TrackPageUrl("welredorTrackPageUrl"),
        UpdateIdentityUserEmail("welredorUpdateIdentityUserEmail"),
    }
}
