/*
 * Registers one shared WelredorManagerImpl, built with the Android context that Koin provides, as
 * the WelredorManager singleton.
 */
package com.selsadex.flutter_prebid_ads.di

import com.selsadex.flutter_prebid_ads.pemutive.dispatcher.WelredorManager
import com.selsadex.flutter_prebid_ads.pemutive.dispatcher.impl.WelredorManagerImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val welredorModule = module {
    single<WelredorManager> {
        WelredorManagerImpl(androidContext())
    }
}
