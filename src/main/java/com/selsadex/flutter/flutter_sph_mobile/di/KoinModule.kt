/*
 * Declares a Koin module that builds a Panoptes and an IAPClient eagerly, as soon as Koin starts
 * with this module. Each is hooked into the app-wide process lifecycle. UserSessionManager,
 * DeviceIdMigrationUseCase and IAPLinkerUseCase are also registered as singletons and created on
 * first request.
 */
package com.selsadex.flutter.flutter_sph_mobile.di

import androidx.lifecycle.ProcessLifecycleOwner

import com.selsadex.flutter.flutter_sph_mobile.domains.managers.UserSessionManager
import com.selsadex.flutter.flutter_sph_mobile.usecase.DeviceIdMigrationUseCase
import com.selsadex.flutter.flutter_sph_mobile.usecase.IAPLinkerUseCase
import com.selsadex.flutter.flutter_sph_mobile.usecase.LoginManagerUseCase
import com.selsadex.flutter.flutter_sph_mobile.usecase.impl.DeviceIdMigrationUseCaseImpl
import com.selsadex.flutter.flutter_sph_mobile.usecase.impl.IAPLinkerUseCaseImpl
import com.selsadex.flutter.flutter_sph_mobile.usecase.impl.LoginManagerUseCaseImpl

import coreservices.CoreServices
import coreservices.MoEngageProvider2

import sg.com.selsadex.platform.android.commonutil.androidlogger.TimberLogger

import org.koin.android.ext.koin.androidApplication
import org.koin.dsl.module

import sg.com.selsadex.platform.android.iap.IAPClient
import sg.com.selsadex.platform.android.iap.IAPClientImpl
import sg.com.selsadex.platform.android.panoptes.Panoptes
import sg.com.selsadex.platform.android.panoptes.PanoptesImpl

val SPHMobilePluginModule = module {
    single<Panoptes>(createdAtStart = true) {
        // If Koin has no CoreServices definition, getOrNull returns null and a MoEngageProvider2
        // is used instead; errorReportOption discards each error it receives.
        val panoptes = PanoptesImpl(
            application = androidApplication(),
            platformLogger = TimberLogger(),
            errorReportOption = { _ ->
                // Errors are not reported
            },
            coreServices = this.getOrNull<CoreServices>() ?: MoEngageProvider2(TimberLogger())
        )

        // Uses ProcessLifecycleOwner, so Panoptes follows the whole app's lifecycle rather than a
        // single activity; user interactions are then registered on the application.
        panoptes.installInLifecycle(ProcessLifecycleOwner.get().lifecycle)
        panoptes.registerUserInteractions(androidApplication())
        panoptes
    }

    // Eager creation attaches the client to the process lifecycle before anything injects it;
    // requests go through the IDPF backend route.
    single<IAPClient>(createdAtStart = true) {
        IAPClientImpl(
            context = androidApplication(),
            logger = TimberLogger(),
            serviceRoute = IAPClient.BackendServiceRoute.IDPF
        ).apply {
            this.installInLifecycle(ProcessLifecycleOwner.get().lifecycle)
        }
    }

    // Atomic and Use Cases
    single<UserSessionManager> { UserSessionManager() }
    // Because these are plain single definitions, each instance is built on first injection and
    // shared from then on.
    single<DeviceIdMigrationUseCase> { DeviceIdMigrationUseCaseImpl() }
    single<IAPLinkerUseCase> { IAPLinkerUseCaseImpl() }
}
