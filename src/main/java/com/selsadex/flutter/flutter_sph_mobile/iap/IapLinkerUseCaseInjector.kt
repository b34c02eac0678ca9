/*
 * Resolves IAPLinkerUseCase from Koin on each invocation, so callers can hold a () ->
 * IAPLinkerUseCase and put off the lookup until the use case is needed.
 */
package com.selsadex.flutter.flutter_sph_mobile.iap

import com.selsadex.flutter.flutter_sph_mobile.usecase.IAPLinkerUseCase
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Lazy injector for [com.selsadex.flutter.flutter_sph_mobile.usecase.IAPLinkerUseCase].
 */
internal class IapLinkerUseCaseInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> IAPLinkerUseCase {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): IAPLinkerUseCase {
        // Scope components resolve from their own scope, so scoped definitions are visible; all
        // other components use the Koin root scope.
        val rootScope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }
        return rootScope.get(IAPLinkerUseCase::class, qualifier, parameters)
    }
}
