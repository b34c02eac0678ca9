/*
 * Resolves a DeviceIdMigrationUseCase from Koin on every call, so callers hold a provider function
 * rather than an instance; the stored qualifier and parameters go to each lookup.
 */
package com.selsadex.flutter.flutter_sph_mobile.channels.impl

import com.selsadex.flutter.flutter_sph_mobile.usecase.DeviceIdMigrationUseCase
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectDeviceIdMigrationUseCase(
    private val component: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?,
): () -> DeviceIdMigrationUseCase {
    @OptIn(KoinInternalApi::class)
    override fun invoke(): DeviceIdMigrationUseCase {
        // A scope component resolves from its own scope; any other component falls back to the
        // Koin root scope.
        val scope = if (component is KoinScopeComponent) component.scope else component.getKoin().scopeRegistry.rootScope
        return scope.get(qualifier = qualifier, parameters = parameters)
    }
}
