package coreservices

import android.app.Application
import identity.UserIdentity
import sg.com.selsadex.platform.android.coreservices.config.CoreServicesConfig

/**
 * The app's shared services (MoEngage): configured, given configurators, then initialized once.
 */
interface CoreServices {

    fun updateConfig(block: (CoreServicesConfig) -> Unit): CoreServices

    fun addConfigurator(configurator: MoEngageConfigurator): CoreServices

    fun notifyIdentityChanged(userIdentity: UserIdentity)

    fun initialize(application: Application)
}
