package coreservices

import coredependencies.CoreDependencies

/**
 * The core services the app registers in Koin: MoEngage through [MoEngageProvider2].
 */
class DefaultCoreServices(dependencies: CoreDependencies) :
    CoreServices by MoEngageProvider2(dependencies.logger)
