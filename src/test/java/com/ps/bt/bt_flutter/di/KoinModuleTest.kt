/*
 * Checks that every Koin definition of the modules the started application loads resolves to an
 * instance of its declared type. The key store is installed once before the class runs.
 */
package com.ps.bt.bt_flutter.di

import androidkeystore.AndroidKeyStoreStandIn
import app.moengage.moEngageModule
import com.ps.bt.bt_flutter.view.epaper.BTEPaperViewModel
import com.selsadex.flutter.flutter_sph_mobile.di.SPHMobileLoginModule
import com.selsadex.flutter.flutter_sph_mobile.di.SPHMobilePluginModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KoinModuleTest {

    companion object {
        @JvmStatic
        @BeforeClass
        fun host() = AndroidKeyStoreStandIn.install()
    }

    // Every definition of every module the started application loads resolves from its
    // Koin graph to an instance of the type it is declared as.
    @OptIn(KoinInternalApi::class)
    @Test
    fun everyLoadedDefinitionResolves() {
        val koin = GlobalContext.get()
        val modules = listOf(moEngageModule, SPHMobileLoginModule, SPHMobilePluginModule, ePaperModule, nativeChannelModule, appModule)
        assertTrue(modules.all { it.isLoaded })
        // Collects the bean definitions behind every mapping of all six modules.
        val definitions = modules.flatMap { it.mappings.values }.map { it.beanDefinition }
        // Guards against an empty or partial list by requiring the e-paper view model among the
        // definitions.
        assertTrue(definitions.any { it.primaryType == BTEPaperViewModel::class })
        assertEquals(emptyList<String>(), definitions.mapNotNull { d ->
            val resolved = runCatching { koin.get<Any>(d.primaryType, d.qualifier, null) }
            if (resolved.getOrNull()?.let { d.primaryType.isInstance(it) } == true) null
            else "${d.primaryType.simpleName}: ${resolved.exceptionOrNull()}"
        })
    }
}
