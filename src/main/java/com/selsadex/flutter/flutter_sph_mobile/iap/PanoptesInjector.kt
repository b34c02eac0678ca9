/*
 * Resolves the Panoptes analytics instance from Koin only when invoked, using the component's
 * scope when it is a KoinScopeComponent and the root scope otherwise.
 */
package com.selsadex.flutter.flutter_sph_mobile.iap

import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import sg.com.selsadex.platform.android.panoptes.Panoptes

/**
 * Lazy injector for [Panoptes].
 */
internal class PanoptesInjector(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
) : () -> Panoptes {
    /**
     * Reaching scopeRegistry requires opting into Koin's internal API; the lookup repeats on every
     * invoke and nothing is cached here.
     */
    @OptIn(KoinInternalApi::class)
    override fun invoke(): Panoptes {
        val rootScope = if (component is KoinScopeComponent) {
            component.scope
        } else {
            component.getKoin().scopeRegistry.rootScope
        }
        return rootScope.get(Panoptes::class, qualifier, parameters)
    }
}
