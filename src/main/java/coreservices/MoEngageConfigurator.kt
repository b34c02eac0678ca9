/*
 * Hooks that let modules adjust the MoEngage builder and react to initialization and identity
 * changes.
 */
package coreservices

import com.moengage.core.MoEngage
import identity.UserIdentity

interface MoEngageConfigurator {

    fun configureMoEngage(builder: MoEngage.Builder)

    fun onMoEngageIdentityChanged(userIdentity: UserIdentity) = Unit

    fun onMoEngageInitialized()
}
