package com.selsadex.flutter.flutter_sph_mobile.iap

/**
 * Holds a pending transaction type for the next matching purchase.
 * When both a stored [orderId] and a non-blank transaction id are present, they must match
 * for the type to be consumed.
 */
object PendingAndroidPurchaseTransactionType {
    @Volatile
    var orderId: String? = null

    @Volatile
    var type: String? = null

    fun consumeIfMatches(transactionId: String?): String? {
        val t = type ?: return null
        val p = this.orderId
        // No stored orderId or a null or blank transaction id still consumes, but stored "A" with
        // "B" returns null and keeps both.
        if (p != null && transactionId != null && transactionId.isNotBlank() && p != transactionId) {
            return null
        }
        type = null
        this.orderId = null
        return t
    }
}
