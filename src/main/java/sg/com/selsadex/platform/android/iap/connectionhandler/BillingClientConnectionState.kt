package sg.com.selsadex.platform.android.iap.connectionhandler

import com.android.billingclient.api.BillingClient

enum class BillingClientConnectionState(val code: Int) {
    Disconnected(BillingClient.ConnectionState.DISCONNECTED),
    Connecting(BillingClient.ConnectionState.CONNECTING),
    Connected(BillingClient.ConnectionState.CONNECTED),
    Closed(BillingClient.ConnectionState.CLOSED);

    companion object {
        fun fromCode(code: Int): BillingClientConnectionState = entries.firstOrNull { it.code == code } ?: Disconnected
    }
}
