/*
 * Acts as a provider function for LoginManagerUseCase, doing a fresh Koin lookup with the stored
 * qualifier and parameters on each invocation instead of caching the result.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import com.selsadex.flutter.flutter_sph_mobile.usecase.LoginManagerUseCase
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectLoginManagerUseCase(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
): () -> LoginManagerUseCase {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): LoginManagerUseCase {
        // Scope-aware components resolve in their own scope; plain components use the global root
        // scope.
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get(qualifier = qualifier, parameters = parameters)
    }
}
