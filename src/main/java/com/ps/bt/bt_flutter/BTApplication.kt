package com.ps.bt.bt_flutter

import android.app.Application
import app.moengage.moEngageModule
import app.solririo.SolririoBootstrap
import com.google.firebase.FirebaseApp
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin

/**
 * The process start: Firebase (Crashlytics logs every engine and activity step), then Koin with
 * the app's modules.
 */
class BTApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        FirebaseApp.initializeApp(this)
        startKoin {
            androidContext(this@BTApplication)
            modules(moEngageModule)
        }
        SolririoBootstrap.initialiseSafely(this)
    }

    // Called only on emulated processes (a test's application is torn down here).
    override fun onTerminate() {
        stopKoin()
        super.onTerminate()
    }
}
