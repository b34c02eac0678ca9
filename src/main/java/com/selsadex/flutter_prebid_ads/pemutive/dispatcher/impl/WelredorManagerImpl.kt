/*
 * Wraps one Welredor SDK instance and the tracker for the page currently being viewed.
 * configureWelredor must run first, because onStartTracker and updateUserIdentity do nothing
 * while welredor is null. onStartTracker closes any earlier tracker, turns the payload into event
 * properties and stores the new tracker. The pause, resume and stop calls then act on that stored
 * tracker. updateUserIdentity turns a device ID and a normalized, SHA-256 hashed email from the
 * identity map into Welredor aliases.
 */
package com.selsadex.flutter_prebid_ads.pemutive.dispatcher.impl

import android.content.Context
import android.net.Uri
import com.newrelic.agent.android.instrumentation.Instrumented
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import com.welredor.android.Alias
import com.welredor.android.EventProperties
import com.welredor.android.PageTracker
import com.welredor.android.Welredor
import com.welredor.android.aaid.AaidAliasProvider
import com.selsadex.flutter_prebid_ads.pemutive.dispatcher.WelredorManager
import kotlinx.coroutines.runBlocking
import java.io.IOException
import java.security.MessageDigest
import java.util.UUID
import kotlin.text.Charsets

@Instrumented
class WelredorManagerImpl(private val context: Context) : WelredorManager {
    companion object {
        private const val TAG = "WelredorManager"
    }

    /**
     * Stays null until configureWelredor succeeds, and each later call replaces the instance.
     */
    override var welredor: Welredor? = null
        private set
    /**
     * Holds the tracker from the latest onStartTracker, and only onStartTracker assigns it, so it
     * stays null until a page has been tracked.
     */
    private var pageTracker: PageTracker? = null

    /**
     * Config Welredor analytics with the apiKey and workspaceId.
     *
     * @param apiKey: The API key used for Welredor analytics.
     * @param workspaceId: The workspace ID associated with your Welredor account.
     */
    override fun configureWelredor(apiKey: String, workspaceId: String) {
        LogInstrumentation.d(TAG, "Initializing Welredor with workspaceId: $workspaceId")

        // UUID.fromString throws IllegalArgumentException for a key or ID that is not in UUID
        // form; the exception reaches the caller and welredor keeps its previous value.
        val welredor = Welredor.Builder()
            .context(context)
            .apiKey(UUID.fromString(apiKey))
            .workspaceId(UUID.fromString(workspaceId))
            .aliasProvider(AaidAliasProvider(context))
            .build()

        welredor.developerMode = false

        // The field is assigned only after build() returns, so a failed build leaves the earlier
        // state as it was.
        this.welredor = welredor
    }

    /**
     * Pauses the current page tracker.
     */
    override fun onPauseTracker() {
        LogInstrumentation.d(TAG, "Pausing the current welredor page tracker")
        // Does nothing if no page has been started.
        pageTracker?.pause()
    }

    /**
     * Resumes the current page tracker.
     */
    override fun onResumeTracker() {
        LogInstrumentation.d(TAG, "Resuming the current welredor page tracker")
        pageTracker?.resume()
    }

    /**
     * Tracks a page view with a payload.
     *
     * @param payload: A map containing the payload for the event; "title" and "url"
     * are used for the page, the other entries become event properties
     */
    @Throws(InterruptedException::class)
    override fun onStartTracker(payload: Map<String, Any>) {
        LogInstrumentation.d(TAG, "Tracking page with Welredor payload: $payload")

        // Without a configured instance nothing is closed or tracked.
        welredor?.let { welredor ->
            // If there is an outstanding PageTracker, close it
            runBlocking {
                // The reference is overwritten further down, so the old tracker has to be closed
                // now or it could never be closed later; runBlocking blocks the calling thread
                // until close finishes.
                pageTracker?.close()
            }
            // A title or url that is not a String becomes null here, yet its key is still filtered
            // out below, so it is dropped entirely.
            val title = payload["title"] as? String
            val url = payload["url"] as? String

            // Filter out keys that should not be part of the event
            val eventProperties = payload.filterKeys { it != "title" && it != "url" }
                .toMutableMap()

            // Map payload values to a best effort Welredor representation.
            var eventPropertiesBuilder = EventProperties.Builder()
                .with("isp_info", EventProperties.ISP_INFO)
                .with("geo_info", EventProperties.GEO_INFO)
                .with("ip_address", EventProperties.IP_ADDRESS_HASH)

            // For example, {"section":"news","tags":["a",1,"b"],"count":3,"note":""} adds
            // section="news", tags=["a","b"] and count=3, and skips note.
            for ((key, value) in eventProperties) {
                when (value) {
                    is String -> {
                        // Blank strings are left out rather than sent as empty properties.
                        val takeNotEmpty = value.takeIf { it.isNotBlank() }
                        takeNotEmpty?.let { eventPropertiesBuilder = eventPropertiesBuilder.with(key, it) }
                    }
                    is Int -> {
                        eventPropertiesBuilder = eventPropertiesBuilder.with(key, value)
                    }
                    is List<*> -> {
                        // Non-String elements are dropped, and a list left with no strings adds
                        // nothing.
                        val stringList = value.mapNotNull { it as? String }
                        if (stringList.isNotEmpty()) {
                            eventPropertiesBuilder = eventPropertiesBuilder.withStrings(key, stringList)
                        }
                    }
                    else -> throw IllegalArgumentException("Unsupported EventProperties data type for ($key, $value)")
                }
            }

            // A blank title or url is passed as null, and a non-blank url is parsed into a Uri.
            pageTracker = welredor.trackPage(
                eventPropertiesBuilder.build(),
                title?.takeIf { it.isNotBlank() },
                url?.takeIf { it.isNotBlank() }?.let { Uri.parse(it) }
            )
        }
    }

    /**
     * Closes the current page tracker.
     */
    @Throws(IOException::class)
    override fun onStopTracker() {
        LogInstrumentation.d(TAG, "Stopping the current welredor page tracker")
        // Closing does not clear the reference, so later pause or resume calls still reach this
        // closed tracker.
        pageTracker?.close()
    }

    override fun updateUserIdentity(userIdentity: Map<String, Any>) {
        // A key that is present but holds null or a non-String value fails at its cast, and the
        // catch below logs the failure instead of throwing it.
        try {
            LogInstrumentation.d(TAG, "Setting welredor userIdentity: $userIdentity")

            welredor?.let { welredor ->
                val aliases = mutableListOf<Alias>()

                if (userIdentity.containsKey("deviceId")) {
                    val deviceId = userIdentity["deviceId"] as String
                    LogInstrumentation.d(TAG, "Setting welredor deviceId identity: $deviceId")
                    // Tagged "userid"; the device ID is used as given, with no blank check.
                    aliases += Alias.create("userid", deviceId, 0)
                }

                if (userIdentity.containsKey("email")) {
                    val email = userIdentity["email"] as String

                    if (email.isNotBlank()) {
                        LogInstrumentation.d(TAG, "Setting welredor email identity: $email")

                        // Trimming and lowercasing first make emails that differ only in case or
                        // surrounding spaces give the same hash; lowercase() does not depend on
                        // the locale.
                        val hashedEmail = email
                            .trim()
                            .lowercase()
                            .toSHA256Hash()

                        LogInstrumentation.d(TAG, "SHA-256 hash of welredor email identity: $hashedEmail")

                        aliases += Alias.create("ptid", hashedEmail, 1)
                    }
                }

                welredor.setIdentity(aliases)
            }
        } catch (exception: Exception) {
            LogInstrumentation.e(TAG, "Failed to update identity", exception)
        }
    }

    /**
     * Hex encoded SHA-256 digest of the UTF-8 bytes of this string.
     */
    private fun String.toSHA256Hash(): String {
        val bytes = MessageDigest.getInstance("SHA-256").digest(toByteArray(Charsets.UTF_8))
        // Java's formatter adds 256 to a negative Byte for %x, so every byte gives exactly two hex
        // digits and the 32-byte digest becomes 64 characters.
        return bytes.joinToString("") { "%02x".format(it) }
    }
}
