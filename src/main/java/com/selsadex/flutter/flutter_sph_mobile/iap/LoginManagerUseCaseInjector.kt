/*
 * Supplies LoginManagerUseCase through a function type that queries Koin when called, using the
 * component's own scope if it has one and the root scope otherwise.
 */
package com.selsadex.flutter.flutter_sph_mobile.iap

import com.selsadex.flutter.flutter_sph_mobile.usecase.LoginManagerUseCase
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

/**
 * Lazy injector for [com.selsadex.flutter.flutter_sph_mobile.usecase.LoginManagerUseCase].
 */
internal class LoginManagerUseCaseInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> LoginManagerUseCase {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): LoginManagerUseCase {
        val rootScope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }
        // The lookup runs on every call with the qualifier and parameters fixed at construction; a
        // missing definition makes Koin throw here, not when the injector is created.
        return rootScope.get(LoginManagerUseCase::class, qualifier, parameters)
    }
}
