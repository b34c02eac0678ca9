/*
 * Serves as an error callback for AliasIdentityManager work. It logs each throwable's message at
 * ERROR level through the owner's container logger, if one exists.
 */
package app.tracking

import com.vwo.packages.logger.enums.LogLevelEnum

class AliasErrorHandler(
    private val owner: AliasIdentityManager,
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val container = owner.serviceContainer
        val details = mapOf<String, String?>("err" to e.message)
        container.logger?.log(
            LogLevelEnum.ERROR,
            "ALIAS_NETWORK_SDK_ERROR",
            details
        )
    }
}
