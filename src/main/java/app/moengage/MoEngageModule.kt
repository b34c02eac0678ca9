/*
 * Declares the Koin module that provides one shared CoreServices, and maps data-center strings
 * onto MoEngage's enum.
 */
package app.moengage

import analytics.eventmap.MoEngageSdkListener
import coredependencies.CoreDependencies
import coreservices.CoreServices
import coreservices.DefaultCoreServices
import java.util.Locale
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module
import sg.com.selsadex.platform.android.coreservices.config.MoEngageConfig

val moEngageModule: Module = module {
    // androidContext() needs the Android context registered in the Koin application that resolves
    // this single. MoEngageSdkListener is attached as a configurator before anything receives the
    // instance.
    single<CoreServices> {
        DefaultCoreServices(CoreDependencies()).addConfigurator(MoEngageSdkListener(androidContext()))
    }
}

// Unrecognised values fall back to DC1.
fun String.toDataCenter(): MoEngageConfig.MoEngageDataCenter {
    // Lowercasing with Locale.ROOT keeps the match independent of the device locale, so "DC3"
    // gives DC3, while "dc7" or "" fall to the else branch.
    return when (lowercase(Locale.ROOT)) {
        "dc2" -> MoEngageConfig.MoEngageDataCenter.DC2
        "dc3" -> MoEngageConfig.MoEngageDataCenter.DC3
        "dc4" -> MoEngageConfig.MoEngageDataCenter.DC4
        "dc5" -> MoEngageConfig.MoEngageDataCenter.DC5
        "dc6" -> MoEngageConfig.MoEngageDataCenter.DC6
        "dc101" -> MoEngageConfig.MoEngageDataCenter.DC101
        else -> MoEngageConfig.MoEngageDataCenter.DC1
    }
}
