package com.selsadex.flutter.flutter_solririo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.util.Log
import java.lang.reflect.Method
import sg.com.selsadex.platform.android.solririo.core.storage.autodownload.AutodownloadTopics

/**
 * Reaches the Solririo SDK **reflectively** through `getPush()` / `getInApp()`
 * and calls their members by name and arity, so that a member which is missing
 * or has a different shape on the SDK build at hand is skipped instead of
 * failing to link.
 *
 * Everything that can disappear or change shape at runtime degrades through
 * [Result] / `null` checks instead of throwing.
 */
class SolririoHandle(private val solririo: Any) {

    /**
     * When getPush is absent or fails, push members are looked up on the root object itself.
     */
    private val push: Any by lazy { property("getPush") ?: solririo }
    /**
     * May stay null. call() then returns null, so every in-app method becomes a no-op.
     */
    private val inApp: Any? by lazy { property("getInApp") }

    // ----- push -----

    /**
     * Registers the user through the one-argument `onLogin`, building the
     * identity object its parameter type demands. Falls back to the no-arg
     * overload when there is no one-argument one.
     */
    fun onLogin(identity: String?): Boolean {
        val method = method(push, "onLogin", 1)
        if (method != null) {
            // An empty identity fails only when the one-argument overload exists. The no-arg
            // fallback ignores the identity entirely.
            if (identity.isNullOrEmpty()) return false
            // Construct whichever identity type this build demands instead of
            // pinning a fully-qualified name.
            val userIdentity = newUserIdentity(method.parameterTypes[0], identity) ?: return false
            return runCatching {
                // Needed so that a public method declared on a non-public class can still be
                // invoked.
                method.isAccessible = true
                method.invoke(push, userIdentity)
                true
            }.getOrDefault(false)
        }
        return invoke(push, "onLogin") // no-arg overload
    }

    fun onLogout(): Boolean = invoke(push, "onLogout")

    /**
     * Tries `enablePush` with a system-redirect handler, then without it, and
     * finally the plain `enableNotifications`.
     */
    fun enableNotifications(enabled: Boolean): Boolean {
        val activity = SolririoPermissionLauncherStore.owner
        val launcher = SolririoPermissionLauncherStore.launcher
        // The enablePush shapes are attempted only while both an owner and a launcher are stored.
        // Otherwise only enableNotifications is tried.
        if (activity != null && launcher != null) {
            val redirect = Function2Proxy { systemPermission, onDecision ->
                onBeforeSystemRedirect(activity, systemPermission, onDecision)
            }
            // The four-argument shape is tried first, then the three-argument one, then the plain
            // toggle. A shape that throws falls through to the next one just like a missing one.
            if (invoke(push, "enablePush", enabled, activity, launcher, redirect)) return true
            if (invoke(push, "enablePush", enabled, activity, launcher)) return true
        }
        return invoke(push, "enableNotifications", enabled)
    }

    /**
     * Reports the notification permission status by name through [result];
     * "DENIED" when it cannot be determined.
     */
    fun getPermissionStatus(context: Context, result: (String) -> Unit) {
        // Current surface: returns the status directly.
        val direct = method(push, "getPostNotificationPermissionStatus", 1)
        if (direct != null) {
            val status = runCatching {
                direct.isAccessible = true
                direct.invoke(push, context)
            }
            // A successful call that returns null still maps to "DENIED" through statusName.
            result.invoke(if (status.isSuccess) statusName(status.getOrNull()) else "DENIED")
            return
        }

        // Older surface: callback-shaped.
        if (!invoke(
                push, "getPostNotificationPermissionStatus", context,
                Function1Proxy { permissionStatus -> result.invoke(statusName(permissionStatus)) },
            )
        ) {
            // "DENIED" is sent here only when the callback overload could not be invoked. After a
            // successful invoke, the result depends on the SDK calling back.
            result.invoke("DENIED")
        }
    }

    /** Shared by the direct (current) and callback-shaped (older) entry points. */
    private fun statusName(permissionStatus: Any?): String =
        (permissionStatus as? Enum<*>)?.name ?: permissionStatus?.toString() ?: "DENIED"

    /**
     * Delivers the push tokens as a string map; entries with a null key or value
     * are dropped. When the call cannot be made, an empty map is delivered.
     */
    fun getTokens(result: (Map<String, String>) -> Unit) {
        // A non-map payload delivers an empty map. Keys are compared by their string form, so
        // colliding keys keep the last value.
        if (!invoke(push, "getTokens", Function1Proxy { tokens ->
                val map = (tokens as? Map<*, *>)
                    ?.mapNotNull { (key, value) ->
                        if (key == null || value == null) null
                        else key.toString() to value.toString()
                    }?.toMap().orEmpty()
                result.invoke(map)
            })
        ) {
            result.invoke(emptyMap<String, String>())
        }
    }

    // ----- topics -----

    fun subscribe(topicCode: String): Boolean = invoke(push, "subscribe", topicCode)
    fun unsubscribe(topicCode: String): Boolean = invoke(push, "unsubscribe", topicCode)

    fun updateEditorialTopics(
        topics: Map<String, Boolean>,
        onSuccess: () -> Unit,
        onError: (String, String) -> Unit,
    ) = bulkWrite("updateEditorialTopics", topics, onSuccess, onError)

    /**
     * Tries the overload that takes only the map first, then the one that takes
     * success and error callbacks as well.
     */
    private fun bulkWrite(
        name: String,
        entries: Map<*, *>,
        onSuccess: () -> Unit,
        onError: (String, String) -> Unit,
    ) {
        // An exception from the map-only overload counts the same as its absence, so the callback
        // overload is then tried with the same entries.
        if (invoke(push, name, entries)) {
            onSuccess()
            return
        }
        if (!invoke(
                push, name, entries,
                Function0Proxy { onSuccess() },
                Function2Proxy { code, message ->
                    onError(code?.toString() ?: "unknown", message?.toString().orEmpty())
                },
            )
        ) {
            // Reached only when neither shape could be invoked. Once the callback overload is
            // invoked, the outcome is left to the SDK's callbacks.
            onError("unavailable", "$name is not available on this SDK build.")
        }
    }

    // ----- auto-download -----

    /**
     * Maps a Dart wire code to its [AutodownloadTopics] constant: `zb`, `sm`,
     * `st`, `bt`, `bh` and `tm` to their upper-case names. The constant
     * is resolved by name, and a missing one degrades to unsupported.
     */
    fun autoDownloadTopicOrNull(wireValue: String): Any? {
        // Unknown codes return null without logging. Only a missing constant is logged.
        val name = when (wireValue) {
            "zb" -> "ZB"
            "sm" -> "SM"
            "bh", "bt", "st", "tm" -> wireValue.uppercase()
            else -> return null
        }
        // runCatching catches Throwable, so a linkage failure on the enum class also yields null.
        val topic = runCatching {
            AutodownloadTopics::class.java.enumConstants?.firstOrNull { it.name == name }
        }.getOrNull()
        if (topic == null) {
            Log.e(
                TAG, "AutodownloadTopics.$name not found at " +
                    "$AUTODOWNLOAD_TOPICS_FQN — the SDK moved it; auto-download will report " +
                    "unsupported.",
            )
        }
        return topic
    }

    fun isAutoDownloadEnabled(topic: Any): Boolean =
        call(push, "isAutoDownloadEnabled", topic) as? Boolean ?: false

    /** Returns false when the topic/flag combination is unsupported (SDK throws). */
    fun enableAutoDownload(topic: Any, enabled: Boolean): Boolean =
        invoke(push, "enableAutodownload", topic, enabled)

    // Unknown wire codes are dropped before the bulk write.
    fun updateAutoDownloads(
        pubs: Map<String, Boolean>,
        onSuccess: () -> Unit,
        onError: (String, String) -> Unit,
    ) {
        // Codes that share a constant collapse onto one key, and the later entry wins in iteration
        // order: {"bh": true, "tm": false} writes {EMTM: false}.
        val topics = LinkedHashMap<Any, Boolean>()
        for ((key, value) in pubs) {
            val topic = autoDownloadTopicOrNull(key) ?: continue
            topics[topic] = value
        }
        bulkWrite("updateAutodownloads", topics, onSuccess, onError)
    }

    // ----- topics -----

    /** Callback-shaped; the topics arrive flattened by [topicsToMap]. */
    fun getTopics(
        context: Context,
        onSuccess: (Map<String, Any?>) -> Unit,
        onError: (String, String) -> Unit,
    ) {
        if (!invoke(
                push, "getTopics", context,
                Function1Proxy { topics -> onSuccess.invoke(topicsToMap(topics)) },
                Function2Proxy { code, message ->
                    onError.invoke(code?.toString() ?: "unknown", message?.toString().orEmpty())
                },
            )
        ) {
            onError.invoke("unavailable", "Solririo.getTopics is not available on this SDK build.")
        }
    }

    /**
     * Flattens SDK topic models to plain maps with named-member calls.
     */
    private fun topicsToMap(topics: Any?): Map<String, Any?> {
        // The null case keeps the same three keys as the populated case, each with an empty list.
        if (topics == null) return mapOf("editorial" to emptyList<Any>(), "autodownload" to emptyList<Any>(), "config" to emptyList<Any>())
        fun editorial() = topicEntries(topics, "getEditorial").map { mapOf(
            "code" to (readTopicField(it, "getCode") ?: ""),
            "name" to readTopicField(it, "getName"),
            "isSubscribed" to (readTopicField(it, "getValue") == "1"),
        ) }
        fun config() = topicEntries(topics, "getConfig").map { mapOf(
            "code" to (readTopicField(it, "getCode") ?: ""),
            "name" to readTopicField(it, "getName"),
            "value" to (readTopicField(it, "getValue") ?: ""),
        ) }
        fun autodownload() = topicEntries(topics, "getAutodownload").map { mapOf(
            "code" to (readTopicField(it, "getCode") ?: ""),
            "name" to readTopicField(it, "getName"),
            "isEnabled" to (readTopicField(it, "getValue") == "1"),
        ) }
        return mapOf(
            "editorial" to editorial(),
            "autodownload" to autodownload(),
            "config" to config(),
        )
    }

    private fun topicEntries(topics: Any, getter: String): List<Any> =
        (call(topics, getter) as? List<*>)?.filterNotNull().orEmpty()

    private fun readTopicField(entry: Any, getter: String): String? = call(entry, getter)?.toString()

    /**
     * Handles the SDK's system-redirect request: for `NOTIFICATION_SETTINGS` it
     * opens the app's notification settings itself and reports `!opened` to the
     * decision callback; for anything else it reports `true`.
     */
    private fun onBeforeSystemRedirect(owner: Any?, redirect: Any?, onDecision: Any?) {
        // Under erasure this cast checks only for a one-argument function. If onDecision is not a
        // function, decide is null and no decision is sent.
        @Suppress("UNCHECKED_CAST")
        val decide = onDecision as? (Boolean) -> Unit
        val activity = owner as? Activity

        // A redirect that is not an enum, or one with any other name, or an owner that is not an
        // Activity, lets the SDK proceed with true.
        if (redirect?.let { it as? Enum<*> }?.name != "NOTIFICATION_SETTINGS" || activity == null) {
            decide?.invoke(true)
            return
        }
        val opened = runCatching {
            activity.startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            )
        }.isSuccess
        Log.i(TAG, "SOLRIRIO push off under systemPermission: opened notification settings=$opened")
        // Reports false when settings were opened here, and true when startActivity threw.
        decide?.invoke(!opened)
    }

    /**
     * The no-arg getter is consulted only when the first yields null or a non-Boolean.
     */
    fun isNotificationsEnabled(context: Context): Boolean =
        (call(push, "isPushEnabled", context) as? Boolean)
            ?: (call(push, "isNotificationsEnabled") as? Boolean)
            ?: false

    // ----- permission -----

    fun openNotificationSettings(context: Context) {
        call(push, "openNotificationSettings", context)
    }

    /**
     * Requests the notification permission through the launcher stored in
     * [SolririoPermissionLauncherStore]. Returns false when no launcher is
     * registered; otherwise [result] receives the status name, or "DENIED" when
     * the request cannot be made.
     */
    fun requestPermission(result: (String) -> Unit): Boolean {
        val launcher = SolririoPermissionLauncherStore.launcher ?: return false
        // The pending completion is registered before the request is sent, so the callback always
        // has a target. If the request cannot be made, completing with null reports "DENIED", and
        // the method still returns true.
        val pending = SolririoPermissionLauncherStore.awaitResult { permissionStatus ->
            result.invoke(statusName(permissionStatus))
        }
        if (!invoke(
                push, "requestPostNotificationPermission", launcher,
                Function1Proxy { completion -> pending.complete(completion) },
            )
        ) {
            pending.complete(null)
        }
        return true
    }

    // ----- in-app / nudges -----

    fun setInAppContext(contexts: Set<String>) {
        call(inApp, "setInAppContext", contexts)
    }

    fun resetInAppContext() {
        call(inApp, "resetInAppContext")
    }

    fun showInAppNudges(context: Context) {
        call(inApp, "showInAppNudges", context)
    }

    fun showInAppMessages(context: Context) {
        call(inApp, "showInAppMessages", context)
    }

    // ----- reflection primitives -----

    private fun property(name: String): Any? = runCatching { solririo.javaClass.getMethod(name).invoke(solririo) }.getOrNull()

    /**
     * Null here means missing, failed or void alike. Use invoke when success must be told apart.
     */
    private fun call(target: Any?, name: String, vararg args: Any?): Any? {
        target ?: return null
        val method = method(target, name, args.size) ?: return null
        return runCatching { method.isAccessible = true; method.invoke(target, *args) }.getOrNull()
    }

    private fun invoke(target: Any?, name: String, vararg args: Any?): Boolean {
        target ?: return false
        val method = method(target, name, args.size) ?: return false
        return runCatching { method.isAccessible = true; method.invoke(target, *args); true }.getOrDefault(false)
    }

    /**
     * Only the name and parameter count are matched, among public and inherited methods. With two
     * overloads of equal arity, whichever comes first in getMethods order is used. A wrong
     * argument type then throws inside the caller's runCatching.
     */
    private fun method(target: Any, name: String, arity: Int): Method? =
        target.javaClass.methods.firstOrNull { it.name == name && it.parameterCount == arity }

    /**
     * Builds the identity object `onLogin` expects by shape rather than by name:
     * through its public constructor that takes a single `String`.
     */
    private fun newUserIdentity(type: Class<*>, id: String): Any? {
        val constructor = type.constructors.firstOrNull {
            // The parameter type must be exactly String. A supertype such as CharSequence is not
            // matched.
            it.parameterCount == 1 && it.parameterTypes[0] == String::class.java
        } ?: return null
        return runCatching {
            constructor.isAccessible = true
            constructor.newInstance(id)
        }.getOrNull()
    }

    private companion object {
        /**
         * Used only in the log message.
         */
        const val AUTODOWNLOAD_TOPICS_FQN = "sg.com.selsadex.platform.android.solririo.core.storage.autodownload.AutodownloadTopics"
        const val TAG = "FlutterSolririo"
    }
}
