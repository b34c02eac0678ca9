package com.selsadex.flutter.flutter_solririo

import java.lang.reflect.Method

/**
 * Reflection-based mapping of Solririo models to string-keyed maps.
 *
 * Every field read is individually guarded: an accessor that is missing or throws drops that
 * field instead of failing the whole call. Accessors are found by name, so the model classes
 * must keep their original accessor names; otherwise the maps come back empty.
 */
object SolririoPayloadMapper {

    /**
     * SDK-native field name → name used in the mapped payload. Fields not listed here are only
     * reported under `customData` and `rawPayload`.
     */
    private val NAMED_FIELDS: Map<String, String> = mapOf(
        "title" to "title",
        "message" to "body",
        "body" to "body",
        "url" to "deepLink",
        "deeplink" to "deepLink",
        "deepLink" to "deepLink",
        "largeIconUrl" to "imageUrl",
        "bigPictureIconUrl" to "imageUrl",
        "urlImageString" to "imageUrl",
        "imageUrl" to "imageUrl",
        "issueIdAndroid" to "issueId",
        "issueId" to "issueId",
        "pub" to "pub",
        "action" to "action",
        "launchInBrowser" to "launchInBrowser",
        "messageId" to "messageId",
        "downloadUrl" to "downloadUrl",
        "articleId" to "articleId",
        "utmSource" to "utmSource",
        "screenName" to "screenName",
    )

    private const val TAG = "flutter_solririo"

    /**
     * Any failure, whether the getter is missing, it throws or it returns null, collapses to "",
     * so the campaign map always has both keys.
     */
    private fun readCampaignField(model: Any, getterName: String): String =
        runCatching {
            // getMethod finds only public methods, inherited ones included.
            val method = model.javaClass.getMethod(getterName).apply { isAccessible = true }
            method.invoke(model)?.toString()
        }.getOrNull() ?: ""

    /**
     * Codec-safe coercion: primitives (including `Float`) pass through, other numbers widen to
     * `Double`, enums coerce to their name, nested collections and maps recurse (dropping any
     * entry that doesn't coerce), everything else degrades to its `toString()`.
     */
    private fun codecSafe(value: Any?): Any? = when (value) {
        null, is String, is Boolean, is Int, is Long, is Double, is Float -> value
        is Number -> value.toDouble()
        is Enum<*> -> value.name
        is Collection<*> -> value.mapNotNull(::codecSafe)
        is Map<*, *> -> value.entries
            .mapNotNull { (k, v) -> codecSafe(v)?.let { k.toString() to it } }
            .toMap()
        else -> {
            android.util.Log.d(TAG, "codec: degrading ${value.javaClass.name} to String")
            // If toString() itself throws, the result is null, and every caller drops that entry.
            runCatching { value.toString() }.getOrNull()
        }
    }

    /** Reads `getCampaignId`/`getCampaignName` from the model; missing values map to "". */
    fun campaignToMap(campaign: Any?): Map<String, Any> = if (campaign == null) {
        mapOf(
            "campaignId" to "",
            "campaignName" to "",
        )
    } else {
        mapOf(
            "campaignId" to readCampaignField(campaign, "getCampaignId"),
            "campaignName" to readCampaignField(campaign, "getCampaignName"),
        )
    }

    /**
     * Maps a notification action to string-friendly output: `actionType` is derived from the
     * concrete class's simple name (first letter lowercased); `actionValue` is the first present
     * of the `url`/`route`/`action` getters; `actionData` is the codec-safe `data` map if present.
     */
    fun clickActionToMap(action: Any?): Map<String, Any?> {
        if (action == null) return emptyMap()
        // An anonymous class has an empty simple name, which gives an empty actionType.
        val actionType = action.javaClass.simpleName.let {
            when (it) {
                "Dismiss" -> "dismiss"
                "OpenUrl" -> "openUrl"
                "NavigateScreen" -> "navigateScreen"
                "Custom" -> "custom"
                else -> it.replaceFirstChar(Char::lowercaseChar)
            }
        }

        // Property name → value for every readable zero-argument `get` accessor.
        val getters = action.javaClass.methods
            .filter { it.parameterCount == 0 && it.name.startsWith("get") && it.name != "getClass" }
            .mapNotNull { method ->
                val property = method.name.removePrefix("get").let {
                    // A method named exactly "get" leaves an empty property name rather than
                    // failing.
                    if (it.isEmpty()) it else it.replaceFirstChar(Char::lowercaseChar)
                }
                // Getters that throw or return null are left out, so the lookups below fall
                // through to the next candidate.
                runCatching { method.apply { isAccessible = true }.invoke(action) }.getOrNull()
                    ?.let { property to it }
            }
            .toMap()

        // Precedence is url, then route, then action. Only the first non-null one is used.
        val actionValue = getters["url"] ?: getters["route"] ?: getters["action"]
        // Anything other than a Map gives an empty map. Keys are stringified, so keys with equal
        // toString() collapse and the last one wins.
        val actionData = (getters["data"] as? Map<*, *>)
            ?.entries
            ?.mapNotNull { (k, v) -> codecSafe(v)?.let { k.toString() to it } }
            ?.toMap()
            ?: emptyMap<String, Any?>()

        return mapOf(
            "actionType" to actionType,
            "actionValue" to actionValue?.toString(),
            "actionData" to actionData,
        )
    }

    /**
     * Reflects every public zero-argument `get`/`is` accessor on [payload] into a string-keyed
     * map. Every readable field lands in `rawPayload`; fields listed in NAMED_FIELDS are also
     * published under their mapped name, the others under `customData`. A `largeIconUrl` never
     * replaces an `imageUrl` already set by another field.
     */
    fun payloadToMap(payload: Any?, origin: String = "push"): Map<String, Any?> {
        if (payload == null) {
            // A null payload yields only these two keys. There is no customData or rawPayload.
            return mapOf(
                "origin" to origin,
                "providerSource" to "unknown",
            )
        }

        val namedFields = mutableMapOf<String, Any?>()
        val rawPayload = mutableMapOf<String, Any?>()

        payload.javaClass.methods
            .filter { it.parameterCount == 0 && (it.name.startsWith("get") || it.name.startsWith("is")) }
            .filter { it.name != "getClass" }
            .forEach { method ->
                val strippedName = method.name.removePrefix("get").removePrefix("is")
                // For example, "getIssueIdAndroid" becomes "issueIdAndroid" and
                // "isLaunchInBrowser" becomes "launchInBrowser".
                val sdkName = if (strippedName.isEmpty()) strippedName else strippedName.replaceFirstChar(Char::lowercaseChar)
                // Null results and throwing accessors are skipped entirely and appear in no
                // section of the output.
                val raw = runCatching { method.apply { isAccessible = true }.invoke(payload) }.getOrNull() ?: return@forEach
                val safe = codecSafe(raw) ?: return@forEach

                // rawPayload keeps every readable field, including the ones that are also
                // published under a mapped name.
                rawPayload[sdkName] = safe

                // Only largeIconUrl defers to an imageUrl that is already set. Other aliases, such
                // as message/body, overwrite each other, and the one read later wins.
                NAMED_FIELDS[sdkName]?.let { contractName ->
                    if (contractName != "imageUrl" || !namedFields.containsKey("imageUrl") || sdkName != "largeIconUrl") {
                        namedFields[contractName] = safe
                    }
                }
            }

        return buildMap<String, Any?> {
            put("origin", origin)
            put("providerSource", "unknown")
            putAll(namedFields)
            // The filter uses SDK names, so a field lands in customData only if no alias in
            // NAMED_FIELDS matches it.
            put("customData", rawPayload.filterKeys { it !in NAMED_FIELDS.keys })
            put("rawPayload", rawPayload)
        }
    }
}
