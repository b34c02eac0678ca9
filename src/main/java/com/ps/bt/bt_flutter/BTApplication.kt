package com.ps.bt.bt_flutter

import android.app.Application
import androidx.work.Configuration
import app.moengage.moEngageModule
import app.solririo.SolririoBootstrap
import com.google.firebase.FirebaseApp
import com.moengage.core.internal.lifecycle.ActivityLifecycleHandler
import com.ps.bt.BuildConfig
import com.ps.bt.bt_flutter.di.appModule
import com.ps.bt.bt_flutter.di.ePaperModule
import com.ps.bt.bt_flutter.di.nativeChannelModule
import com.selsadex.flutter.flutter_sph_mobile.bootstrap.MySphLoginBootstrap
import com.selsadex.flutter.flutter_sph_mobile.di.SPHMobileLoginModule
import com.selsadex.flutter.flutter_sph_mobile.di.SPHMobilePluginModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The process start: Firebase (Crashlytics logs every engine and activity step), MoEngage's activity
 * lifecycle handler, then Koin with the app's modules. WorkManager (the e-paper clean-up worker, trigger campaigns) starts on its first
 * use with the configuration given here.
 */
class BTApplication : Application(), Configuration.Provider {

    override val workManagerConfiguration: Configuration
        get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        ActivityLifecycleHandler.register(this)
        startKoin {
            androidContext(this@BTApplication)
            modules(moEngageModule, SPHMobileLoginModule, SPHMobilePluginModule)
            modules(ePaperModule, nativeChannelModule, appModule)
        }
        SolririoBootstrap.initialiseSafely(this)
        MySphLoginBootstrap.install(
            this,
            MySphLoginBootstrap.ColdStartParams(
                pubId = BuildConfig.PUB_ID,
                serviceCode = BuildConfig.SERVICE_CODE,
                clientId = BuildConfig.MYSPH_CLIENT_ID,
                idpfApiKey = BuildConfig.IDPF_API_KEY,
                databaseUrl = BuildConfig.DATABASE_URL,
            ),
        )
    }

    // Called only on emulated processes (a test's application is torn down here).
    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }
}
