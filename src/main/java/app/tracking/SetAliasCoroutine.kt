/*
 * Registers an alias for a user with the alias endpoint. On an HTTP 200 reply it appends the alias
 * to the locally saved alias list. run prepares the SDK session and sends a JSON POST built from
 * the owner's container and API. It then either saves the updated list through the owner or logs
 * SET_ALIAS_ERROR.
 */
package app.tracking

import com.vwo.packages.logger.enums.LogLevelEnum
import org.json.JSONArray
import app.logging2.ApiRequest

class SetAliasCoroutine(
    private val owner: AliasIdentityManager,
    private val userId: String,
    private val aliasId: String?,
) {
    suspend fun run() {
        val manager = owner
        val api = manager.api
        val serviceContainer = manager.serviceContainer

        SdkSession.prepare()
        val transportSettings = AliasDefaults.load(null, null)
        val payload = mapOf<String, String?>(
            "userId" to userId,
            "aliasId" to aliasId
        )
        val response = SdkSession.send(ApiRequest(
            client = serviceContainer.createRequest(HttpMethod.POST),
            methodName = "POST",
            path = "/user-alias/setUserAlias",
            params = api.buildBody(serviceContainer, emptyMap<String, Any?>()),
            payload = payload,
            transportSettings = transportSettings,
            requestHeaders = serviceContainer.defaultHeaders(),
            timeoutMs = serviceContainer.connectionConfig?.timeoutMs ?: 0,
            contentTypeHeader = "application/json",
        ), serviceContainer)
        if (response != null && response.statusCode == 200) {
            val updated = JSONArray()
            val currentAliasList = owner.storedAliases()
            // The stored aliases are read as a map and only its keys are kept, so stored keys a
            // and b plus aliasId c save ["a","b","c"].
            val entries = (currentAliasList as Map<*, *>).entries
            for (e: Map.Entry<*, *> in entries) {
                updated.put(e.key)
            }
            // A null aliasId leaves the saved list equal to the existing keys.
            if (aliasId != null) {
                updated.put(aliasId)
            }
            val aliasListToString = updated.toString()
            owner.saveAliases(aliasListToString)
        } else {
            // A missing response logs "Status CODE: null".
            val details = mapOf<String, String>(
                "err" to "Status CODE: ${response?.statusCode}"
            )
            serviceContainer.logger?.log(
                LogLevelEnum.ERROR,
                "SET_ALIAS_ERROR",
                details
            )
        }
    }
}
