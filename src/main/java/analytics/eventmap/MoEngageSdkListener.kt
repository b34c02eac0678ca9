/*
 * Hooks into the MoEngage setup lifecycle: builder configuration, turning on advertising-ID
 * tracking once the SDK reports initialization, and identity changes passed on to the interface
 * default.
 */
package analytics.eventmap

import android.content.Context
import com.moengage.core.MoEngage
import com.moengage.core.enableAdIdTracking
import coreservices.MoEngageConfigurator
import identity.UserIdentity

class MoEngageSdkListener(val context: Context) : MoEngageConfigurator {
    override fun configureMoEngage(moEngageBuilder: MoEngage.Builder) {

    }

    override fun onMoEngageInitialized() {
        enableAdIdTracking(context)
    }

    override fun onMoEngageIdentityChanged(identity: UserIdentity) {
        super.onMoEngageIdentityChanged(identity)
    }
}
