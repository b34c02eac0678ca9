// Pigeon-style bridge of the in-app purchase API between Dart and the platform: the data classes
// travel as lists, each method on its own BasicMessageChannel; replies are [value] on success and
// [code, message, details] on error.
package unnamed

import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MessageCodec
import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

/**
 * A success reply is a one-element list, so a null result replies [null].
 */
private fun wrapResult(result: Any?): List<Any?> = listOf(result)

/**
 * An error reply always has three elements. A FlutterError passes its own code, message and
 * details; any other exception sends its simple class name, its toString, and its cause plus stack
 * trace as text.
 */
private fun wrapError(exception: Throwable): List<Any?> =
    if (exception is FlutterError) {
        listOf(exception.code, exception.message, exception.details)
    } else {
        listOf(exception.javaClass.simpleName, exception.toString(), "Cause: " + exception.cause + ", Stacktrace: " + android.util.Log.getStackTraceString(exception))
    }

enum class PlatformPurchaseStatus(val raw: Int) {
    PENDING(0),
    PURCHASED(1),
    UNKNOWN(2);

    companion object {
        /**
         * An unknown raw value gives null rather than throwing; for example, ofRaw(3) is null.
         */
        fun ofRaw(raw: Int): PlatformPurchaseStatus? = entries.firstOrNull { it.raw == raw }
    }
}

data class PlatformProductDetails(
    val id: String,
    val title: String,
    val description: String,
    val regularPrice: String,
    val regularPriceRaw: Double,
    val currencyCode: String,
    val currencySymbol: String,
    val regularPriceBillingPeriod: String,
    val regularPriceBillingCycleCount: Int,
    val introPrice: String? = null,
    val introPriceRaw: Double? = null,
    val introPriceBillingPeriod: String? = null,
    val introPriceBillingCycleCount: Int? = null,
    val isEligibleForIntroPrice: Boolean,
    val subscriptionToken: String? = null,
) {
    /**
     * The list order is the wire format and must match the indices in fromList; for example,
     * isEligibleForIntroPrice is index 13.
     */
    fun toList(): List<Any?> = listOf(
        id, title, description, regularPrice, regularPriceRaw, currencyCode, currencySymbol,
        regularPriceBillingPeriod, regularPriceBillingCycleCount, introPrice, introPriceRaw,
        introPriceBillingPeriod, introPriceBillingCycleCount, isEligibleForIntroPrice, subscriptionToken,
    )

    companion object {
        // Numbers are read through Number because the standard codec may hand back an Int or a
        // Long for an integer, depending on its size. A list shorter than 15 or a value of the
        // wrong type throws.
        fun fromList(list: List<Any?>) = PlatformProductDetails(
            list[0] as String, list[1] as String, list[2] as String, list[3] as String,
            (list[4] as Number).toDouble(), list[5] as String, list[6] as String, list[7] as String,
            (list[8] as Number).toInt(), list[9] as String?, (list[10] as Number?)?.toDouble(), list[11] as String?,
            (list[12] as Number?)?.toInt(), list[13] as Boolean, list[14] as String?,
        )
    }
}

data class PlatformTransactionDetails(
    val status: PlatformPurchaseStatus,
    val transactionId: String? = null,
    val productId: String? = null,
) {
    /**
     * The status stays an enum inside the list; the codec writes it with its own 129 marker when
     * the list is encoded.
     */
    fun toList(): List<Any?> = listOf(status, transactionId, productId)

    companion object {
        fun fromList(list: List<Any?>) =
            PlatformTransactionDetails(list[0] as PlatformPurchaseStatus, list[1] as String?, list[2] as String?)
    }
}

/** The standard codec plus the API's own types: 129 status, 130 product, 131 transaction. */
private object InAppPurchaseApiCodec : StandardMessageCodec() {
    /**
     * Each custom type reads its nested value first and then converts it. A status whose raw value
     * is unknown decodes as null, and a non-list payload for 130 or 131 also decodes as null.
     */
    override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? = when (type) {
        129.toByte() -> (readValue(buffer) as Int?)?.let { PlatformPurchaseStatus.ofRaw(it) }
        130.toByte() -> (readValue(buffer) as? List<Any?>)?.let { PlatformProductDetails.fromList(it) }
        131.toByte() -> (readValue(buffer) as? List<Any?>)?.let { PlatformTransactionDetails.fromList(it) }
        else -> super.readValueOfType(type, buffer)
    }

    /**
     * A custom type writes its marker byte, then passes its raw int or field list through
     * writeValue again, so nested statuses and lists are encoded recursively. Anything else falls
     * back to the standard codec.
     */
    override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        when (value) {
            is PlatformPurchaseStatus -> { stream.write(129); writeValue(stream, value.raw) }
            is PlatformProductDetails -> { stream.write(130); writeValue(stream, value.toList()) }
            is PlatformTransactionDetails -> { stream.write(131); writeValue(stream, value.toList()) }
            else -> super.writeValue(stream, value)
        }
    }
}

interface InAppPurchaseApi {
    fun setup(callback: (Result<Unit>) -> Unit)
    fun fetchProducts(productIds: List<String>, callback: (Result<List<PlatformProductDetails>>) -> Unit)
    fun buyProduct(productDetails: PlatformProductDetails, callback: (Result<PlatformTransactionDetails>) -> Unit)
    fun getActivePurchaseProductIds(callback: (Result<List<String>>) -> Unit)
    fun isSubscriptionActive(callback: (Result<Boolean>) -> Unit)
    fun restorePurchase(callback: (Result<Unit>) -> Unit)

    companion object {
        val codec: MessageCodec<Any?> by lazy { InAppPurchaseApiCodec }

        /** Sets up (or, with a null api, removes) the handlers of every method on the messenger. */
        fun setUp(binaryMessenger: BinaryMessenger, api: InAppPurchaseApi?, messageChannelSuffix: String = "") {
            // An empty suffix keeps the base channel name; a suffix "a" gives names ending in
            // ".setup.a", ".fetchProducts.a" and so on.
            val suffix = if (messageChannelSuffix.isNotEmpty()) ".$messageChannelSuffix" else ""
            fun channel(method: String, handle: (List<Any?>, (Result<Any?>) -> Unit) -> Unit) {
                val channel = BasicMessageChannel(
                    binaryMessenger, "dev.flutter.pigeon.flutter_sph_mobile.InAppPurchaseApi.$method$suffix", codec
                )
                // A null api clears each channel's handler. Otherwise a null message is treated as
                // an empty argument list.
                channel.setMessageHandler(if (api == null) null else BasicMessageChannel.MessageHandler { message, reply ->
                    @Suppress("UNCHECKED_CAST")
                    handle((message as List<Any?>?).orEmpty()) { result ->
                        val error = result.exceptionOrNull()
                        // A Unit result is sent as null, because the standard codec has no
                        // encoding for Unit.
                        reply.reply(if (error != null) wrapError(error) else wrapResult(result.getOrNull()?.takeIf { it != Unit }))
                    }
                })
            }
            // Handlers are set only when api is non-null, so api!! is evaluated only then.
            channel("setup") { _, reply -> api!!.setup(reply) }
            @Suppress("UNCHECKED_CAST")
            channel("fetchProducts") { args, reply -> api!!.fetchProducts(args[0] as List<String>, reply) }
            // The argument arrives already decoded into PlatformProductDetails by codec type 130.
            channel("buyProduct") { args, reply -> api!!.buyProduct(args[0] as PlatformProductDetails, reply) }
            channel("getActivePurchaseProductIds") { _, reply -> api!!.getActivePurchaseProductIds(reply) }
            channel("isSubscriptionActive") { _, reply -> api!!.isSubscriptionActive(reply) }
            channel("restorePurchase") { _, reply -> api!!.restorePurchase(reply) }
        }
    }
}
