/*
 * Initialises the MoEngage SDK default instance from a CoreServicesConfig and a set of registered
 * configurators. The config and configurators must be supplied before initialize, which reads both
 * when it runs. initialize builds from the workspace, data center and environment, lets each
 * configurator adjust the builder, initialises the instance, and then notifies every configurator.
 * notifyIdentityChanged forwards to all configurators whether or not initialization has happened.
 */
package coreservices

import android.app.Application
import com.moengage.core.MoEngage
import com.moengage.core.config.LogConfig
import com.moengage.core.config.MoEngageEnvironmentConfig
import identity.UserIdentity
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.coreservices.config.CoreServicesConfig
import sg.com.selsadex.platform.android.coreservices.config.MoEngageConfig

/**
 * MoEngage CoreServices provider.
 * Initializes MoEngage when a [MoEngageConfig] is supplied via [CoreServicesConfig].
 */

class MoEngageProvider2(
    private val logger: AndroidLogger,
) : CoreServices {

    /**
     * Changed in place by updateConfig or replaced by setConfig, and read only when initialize
     * runs.
     */
    private var config = CoreServicesConfig()
    /**
     * Being a set, an equal configurator added twice is kept once; mutableSetOf keeps insertion
     * order, so configurators run in registration order.
     */
    private val configurators = mutableSetOf<MoEngageConfigurator>()

    override fun updateConfig(block: (CoreServicesConfig) -> Unit): CoreServices {
        block(config)
        return this
    }

    override fun addConfigurator(configurator: MoEngageConfigurator): CoreServices {
        configurators += configurator
        return this
    }

    override fun notifyIdentityChanged(userIdentity: UserIdentity) {
        logger.withTag("CoreServices").log("Notifying configurators of MoEngage identity change")
        configurators.forEach { it.onMoEngageIdentityChanged(userIdentity) }
    }

    override fun initialize(application: Application) {
        // A missing or invalid MoEngage config skips all setup and reaches the log in the run
        // branch.
        val moEngageConfig = config.moEngageConfig?.takeIf { it.isValid() }
        moEngageConfig?.let { consts ->
            logger
                .withTag("CoreServices")
                .log("Initializing MoEngage provider with $consts")

            val builder = MoEngage.Builder(application, consts.workspaceId, consts.moEngageDataCenter.toMoEngageDataCenter())
                .configureMoEngageEnvironment(MoEngageEnvironmentConfig(consts.environment.toMoEngageEnvironment()))

            if (config.buildType == CoreServicesConfig.BuildType.DEBUG) {
                builder.configureLogs(LogConfig(5, false))
            }

            configurators.forEach {
                logger
                    .withTag("CoreServices")
                    .log("Applying configurator $it to MoEngage provider")
                it.configureMoEngage(builder)
            }

            // Every configurator has already changed the builder at this point, because build
            // fixes the config that gets initialised.
            MoEngage.initialiseDefaultInstance(builder.build())

            // Runs only after initialiseDefaultInstance has returned.
            configurators.forEach { it.onMoEngageInitialized() }
        } ?: run {
            logger.withTag("CoreServices").log(
                """
                MoEngage not initialized since MoEngageConfig is either invalid or not provided
                """.trimIndent(),
            )
        }
    }

    /**
     * Replaces the whole config object, so changes made earlier through updateConfig are dropped.
     */
    fun setConfig(config: CoreServicesConfig): CoreServices {
        this.config = config
        return this
    }
}
