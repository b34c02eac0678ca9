/*
 * Sends GfK impressions through an S2SAgent built from the current Gfk config. configure keeps the
 * existing agent when the same config arrives again and builds a new one when it changes. A config
 * without a Gfk section resets to defaultAgent, which also replaces any new agent when supplied.
 * trackEvent accepts only the event name "default" with a UserSubscriptionType in the payload, and
 * sends that type as a string code in a one-entry payload.
 */
package sg.com.selsadex.platform.android.panoptes.dispatcher

import android.content.Context

import callbacks.ErrorListener

import sg.com.selsadex.platform.android.commonutil.datetime.clock.Clock

import com.cyvinex.s2s.s2sagent.S2SAgent

import kotlinx.coroutines.CoroutineScope

import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger

import sg.com.selsadex.platform.android.panoptes.config.GfkConfig
import sg.com.selsadex.platform.android.panoptes.config.PanoptesConfig
import sg.com.selsadex.platform.android.panoptes.core.payload.PanoptesPayloadKey


/**
 * When non-null, defaultAgent is used instead of building an agent from the config; the factory
 * never passes one.
 */
internal class GfkDispatcher(
    private val context: Context,
    private val logger: AndroidLogger,
    private val logTag: String,
    private val defaultAgent: S2SAgent? = null,
) : Dispatcher {
    companion object : DispatcherFactory {
        override fun createDispatcher(
            context: Context,
            logger: AndroidLogger,
            logTag: String,
            clock: Clock,
            errorListener: ErrorListener,
            analyticsScope: CoroutineScope,
        ): Dispatcher = GfkDispatcher(context, logger, logTag)
    }

    /**
     * The last applied config, compared with equals to decide whether to rebuild the agent.
     */
    private var gfkConfig: GfkConfig? = null
    private var s2sAgent: S2SAgent? = null

    override fun configure(config: PanoptesConfig) {
        // For example, config A builds a new agent, and A again keeps it. A config with no Gfk
        // section then sets the agent to defaultAgent (null from the factory) and clears
        // gfkConfig, so trackEvent throws until a Gfk config returns.
        s2sAgent =
            config.gfkConfig?.let { gfkConfig ->
                if (this.gfkConfig == gfkConfig) {
                    s2sAgent
                } else {
                    logger.forTag(logTag).info("Updating Gfk config: $gfkConfig")
                    this.gfkConfig = gfkConfig
                    defaultAgent
                        ?: S2SAgent(
                            gfkConfig.agentId,
                            gfkConfig.agentKey,
                            context,
                        )
                }
            } ?: defaultAgent.also { this.gfkConfig = null }
    }

    override suspend fun trackEvent(
        eventName: String,
        eventPayload: EventPayload,
    ) {
        // Throws IllegalArgumentException when no agent is set.
        val agent = requireNotNull(s2sAgent) {
            """
            Gfk config is not set. Skipping dispatch of Gfk event: 
            $eventName with payload: $eventPayload
            """.trimIndent()
        }

        require(eventName == "default") {
            """
            Failed to dispatch Gfk event: $eventName with payload: $eventPayload. 
            Expected event name to be: default.
            """.trimIndent()
        }

        val userSubscriptionTypeKey = PanoptesPayloadKey.Gfk.UserSubscriptionType.key
        // The value must be the UserSubscriptionType instance itself; a string or any other type
        // throws.
        val userSubscriptionType =
            requireNotNull(eventPayload[userSubscriptionTypeKey] as? GfkConfig.UserSubscriptionType) {
                """
                Failed to dispatch Gfk event: $eventName with payload: $eventPayload. 
                Expected payload to contain key: $userSubscriptionTypeKey with value of 
                type: UserSubscriptionType.
                """.trimIndent()
            }
        // Only the subscription code is sent, and all other payload keys are dropped.
        val gfkPayload = mapOf(userSubscriptionTypeKey to userSubscriptionType.toSubscriptionCode())

        logger.forTag(logTag).info("Dispatching Gfk event: $eventName with payload: $gfkPayload")
        // The event name, always "default" here, is passed as the impression name, together with a
        // LinkedHashMap copy of the one-entry payload.
        agent.impression(eventName, LinkedHashMap(gfkPayload))
    }

    /**
     * Paid and Lite map to the same code "1".
     */
    private fun GfkConfig.UserSubscriptionType.toSubscriptionCode(): String =
        when (this) {
            GfkConfig.UserSubscriptionType.LoggedOut -> "3"
            GfkConfig.UserSubscriptionType.Registered -> "2"
            GfkConfig.UserSubscriptionType.Paid -> "1"
            GfkConfig.UserSubscriptionType.Lite -> "1"
        }
}
