/*
 * Sends analytics to Firebase Analytics. trackEvent turns the payload map into a Bundle, logs the
 * event and hands both to logEvent. dispatch answers only the pseudo-user-id action, with the
 * Firebase app instance id. toBundle and putList call each other, so maps nested inside lists
 * become nested Bundles. The companion acts as the factory and builds an instance with the default
 * Firebase client, ignoring the clock, error listener and scope it receives.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import callbacks.ErrorListener
import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.tasks.await
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.commonutil.datetime.clock.Clock
import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import sg.com.selsadex.platform.android.panoptes.core.PanoptesAction

class GoogleAnalyticsEventDispatcher(
    context: Context,
    private val logger: AndroidLogger,
    private val logTag: String,
    private val firebaseAnalytics: FirebaseAnalytics = context.let {
        /**
         * Runs only when no analytics instance is passed in: it initializes the Firebase app from
         * the context before fetching the analytics instance.
         */
        FirebaseApp.initializeApp(it)
        FirebaseAnalytics.getInstance(it)
    },
) : Dispatcher {

    override fun configure(config: PanoptesConfig) {
        // do nothing.
    }

    override suspend fun trackEvent(name: String, payload: Map<String, Any>) {
        // Conversion runs first, so an unsupported value type throws IllegalArgumentException and
        // nothing is logged or sent.
        val bundleData = payload.toBundle()
        logger.forTag(logTag)
            .info(
                "Dispatching Google Analytics event: $name with payload: $payload",
            )
        firebaseAnalytics.logEvent(name, bundleData)
    }

    override suspend fun dispatch(action: PanoptesAction): String {
        // Any other action fails here with IllegalArgumentException.
        require(action == PanoptesAction.GetPseudoUserId) {
            """
            Did not handle action: $action. 
            Expected action to be: ${PanoptesAction.GetPseudoUserId}.
            """.trimIndent()
        }
        logger.forTag(logTag).info("Handling action: $action on Google Analytics.")
        // Suspends until the Firebase task completes; a null id is returned as an empty string.
        return firebaseAnalytics.appInstanceId.await() ?: ""
    }

    fun Map<String, Any>.toBundle(): Bundle {
        val bundle = Bundle()
        // String values are lowercased, so "Home" is stored as "home"; any type not listed throws.
        for ((key, value) in this) {
            when (value) {
                is String -> bundle.putString(key, value.lowercase())
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Float -> bundle.putFloat(key, value)
                is Double -> bundle.putDouble(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                is Parcelable -> bundle.putParcelable(key, value)
                is List<*> -> bundle.putList(key, value)
                else -> throw IllegalArgumentException("Unsupported Bundle value type: ${value.javaClass}")
            }
        }
        return bundle
    }

    // An empty list stores nothing. Each matching element type is written under the same key, so a
    // later write replaces an earlier one: ["A", 1] keeps only the integer list [1]. Elements of
    // other types are dropped as long as at least one supported type matched.
    fun Bundle.putList(key: String, list: List<*>){
        if (list.isEmpty())return
        val listValue = list.filterIsInstance<Parcelable>().takeIf { it.isNotEmpty() }
        var putSuccess = false
        if (listValue != null) {
            this.putParcelableArrayList(key, ArrayList(listValue))
            putSuccess = true
        }
        val dataMapList = list.filterIsInstance<Map<String, Any>>().takeIf { it.isNotEmpty() }
        if (dataMapList != null) {
            // Each map becomes a Bundle through toBundle, so an unsupported nested value throws.
            this.putParcelableArrayList(key, ArrayList(dataMapList.map { dataMap -> dataMap.toBundle() }))
            putSuccess = true
        }
        val stringList = list.filterIsInstance<String>().takeIf { it.isNotEmpty() }
        if (stringList != null) {
            this.putStringArrayList(key, ArrayList(stringList.map { it.lowercase() }))
            putSuccess = true
        }
        val intList = list.filterIsInstance<Int>().takeIf { it.isNotEmpty() }
        if (intList != null) {
            this.putIntegerArrayList(key, ArrayList(intList))
            putSuccess = true
        }
        // The error only names the first element's type; a list whose first element is null skips
        // this check.
        list.firstOrNull()?.let { value ->
            require(putSuccess) { "Unsupported Bundle List value type: ${value::class.java}" }
        }
    }

    companion object : DispatcherFactory {
        override fun createDispatcher(
            context: Context,
            logger: AndroidLogger,
            logTag: String,
            clock: Clock,
            errorListener: ErrorListener,
            analyticsScope: CoroutineScope,
        ): Dispatcher {
            return GoogleAnalyticsEventDispatcher(
                context = context,
                logger = logger,
                logTag = logTag,
            )
        }
    }
}
