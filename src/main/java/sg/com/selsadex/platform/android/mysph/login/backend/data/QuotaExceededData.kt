/*
 * Bundles the connected sessions, token pair, mailing and analytics data and order ids; make
 * builds it from a LoginData.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

/**
 * mailingData defaults to a new MailingData rather than null, while orderIds defaults to null.
 */
data class QuotaExceededData(
    val connectedSessions: List<ConnectedSession> = emptyList(),
    val jwtToken: String = "",
    val refreshToken: String = "",
    val mailingData: MailingData? = MailingData(),
    val analyticsData: AnalyticsData = AnalyticsData(),
    val orderIds: List<String>? = null
) {
    companion object {
        /**
         * Copies token and mySPHRefreshToken into jwtToken and refreshToken, and wraps aoVisitorId
         * and serviceflags in an AnalyticsData.
         */
        fun make(
            loginData: LoginData,
            connectedSessions: List<ConnectedSession>,
            mailingData: MailingData?,
            orderIds: List<String>?
        ) = QuotaExceededData(
            connectedSessions,
            loginData.token,
            loginData.mySPHRefreshToken,
            mailingData,
            AnalyticsData(
                loginData.aoVisitorId,
                loginData.serviceflags
            ),
            orderIds
        )
    }
}
