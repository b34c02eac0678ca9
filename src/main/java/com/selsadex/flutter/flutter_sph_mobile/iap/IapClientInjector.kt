/*
 * Resolves IAPClient from Koin each time this function object is invoked, so the lookup waits
 * until first use instead of happening at construction.
 */
package com.selsadex.flutter.flutter_sph_mobile.iap

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import sg.com.selsadex.platform.android.iap.IAPClient

/**
 * Resolves [IAPClient] from Koin when invoked.
 * Uses the root scope when the component is not a [KoinScopeComponent].
 */
internal class IapClientInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> IAPClient {
    /**
     * The opt-in is needed because scopeRegistry is part of Koin's internal API.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): IAPClient {
        val rootScope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }
        // Each invoke runs a fresh lookup with the stored qualifier and parameters; whether the
        // same instance comes back depends on how the Koin definition is declared.
        return rootScope.get(IAPClient::class, qualifier, parameters)
    }
}
