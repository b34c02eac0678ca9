/*
 * Wraps a Koin lookup of UserSessionManager in a function object, so the manager is fetched when
 * invoked and not when this injector is built.
 */
package com.selsadex.flutter.flutter_sph_mobile.iap

import com.selsadex.flutter.flutter_sph_mobile.domains.managers.UserSessionManager
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Resolves [com.selsadex.flutter.flutter_sph_mobile.domains.managers.UserSessionManager] from Koin when invoked.
 */
internal class UserSessionManagerInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> UserSessionManager {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): UserSessionManager {
        // Using the component's own scope lets scoped definitions resolve; components without a
        // scope use the Koin root scope.
        val rootScope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }
        // A null qualifier selects the default definition, and null parameters pass no arguments.
        return rootScope.get(UserSessionManager::class, qualifier, parameters)
    }
}
