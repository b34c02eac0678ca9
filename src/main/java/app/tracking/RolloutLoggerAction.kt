/*
 * Logs a stored rollout variation for a user. It writes an INFO record with the variation, user
 * and rollout keys, then a DEBUG note that experiment evaluation continues after the rollout
 * passed. Both records go through the container's optional logger, so nothing is logged when that
 * logger is null.
 */
package app.tracking

import app.logging2.ServiceContainer
import com.vwo.packages.logger.enums.LogLevelEnum
import com.wingify.models.Storage
import com.wingify.models.Variation
import com.wingify.models.user.WingifyUserContext

class RolloutLoggerAction(
    private val serviceContainer: ServiceContainer,
    private val variation: Variation,
    private val eventParams: WingifyUserContext,
    private val storage: Storage,
) : () -> Unit {
    override fun invoke() {
        val details = mapOf<String, String?>(
            "variationKey" to variation.name,
            "userId" to eventParams.id,
            "experimentType" to "rollout",
            "experimentKey" to storage.rolloutKey
        )
        serviceContainer.logger?.log(
            LogLevelEnum.INFO,
            "STORED_VARIATION_FOUND",
            details
        )
        val userDetails = mapOf<String, String?>("userId" to eventParams.id)
        serviceContainer.logger?.log(
            LogLevelEnum.DEBUG,
            "EXPERIMENTS_EVALUATION_WHEN_ROLLOUT_PASSED",
            userDetails
        )
    }
}
