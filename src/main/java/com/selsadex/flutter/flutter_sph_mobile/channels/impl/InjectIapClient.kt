/*
 * Supplies an IAPClient from Koin each time the function is invoked, using the stored qualifier
 * and parameters.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import sg.com.selsadex.platform.android.iap.IAPClient

class InjectIapClient(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
): () -> IAPClient {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): IAPClient {
        // Scope components look up in their own scope, so scoped definitions resolve; other
        // components use the root scope.
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get(qualifier = qualifier, parameters = parameters)
    }
}
