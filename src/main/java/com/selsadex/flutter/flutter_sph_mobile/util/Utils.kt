/*
 * Static helpers that parse JSON text into a string-keyed map and convert an in-app Purchase into
 * the platform purchase types. toPlatformTransactionDetails gets its status from
 * toPlatformPurchaseState.
 */
package com.selsadex.flutter.flutter_sph_mobile.util

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.lang.reflect.Type
import sg.com.selsadex.platform.android.iap.core.Purchase
import unnamed.PlatformPurchaseStatus
import unnamed.PlatformTransactionDetails

class Utils {
    companion object{
        fun jsonStringToMap(json: String): Map<String, Any?>? {
            // A new Moshi is built on every call rather than reused.
            val moshi: Moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()

            val type: Type = Types.newParameterizedType(
                Map::class.java,
                String::class.java,
                Any::class.java // Value can be anything
            )

            val adapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(type)

            // Returns null when the text is the JSON null literal, and throws on malformed JSON.
            return adapter.fromJson(json)
        }

        /**
         * There is no else branch, so this compiles only while these three branches cover every
         * PurchaseState.
         */
        fun toPlatformPurchaseState(state: Purchase.PurchaseState) = when (state) {
            Purchase.PurchaseState.Pending -> PlatformPurchaseStatus.PENDING
            Purchase.PurchaseState.Purchased -> PlatformPurchaseStatus.PURCHASED
            Purchase.PurchaseState.Unknown -> PlatformPurchaseStatus.UNKNOWN
        }

        /**
         * The purchase's orderId becomes the transactionId, and its productId is carried over
         * unchanged.
         */
        fun toPlatformTransactionDetails(purchase: Purchase) = PlatformTransactionDetails(
            status = toPlatformPurchaseState(purchase.purchaseState),
            transactionId = purchase.orderId,
            productId = purchase.productId,
        )
    }
}
