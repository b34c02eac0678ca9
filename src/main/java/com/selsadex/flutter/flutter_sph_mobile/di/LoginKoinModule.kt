package com.selsadex.flutter.flutter_sph_mobile.di

import com.selsadex.flutter.flutter_sph_mobile.usecase.LoginManagerUseCase
import com.selsadex.flutter.flutter_sph_mobile.usecase.impl.LoginManagerUseCaseImpl
import org.koin.dsl.module

// The holder of the app's one LoginManager, filled by configure or the cold-start bootstrap.
val SPHMobileLoginModule = module {
    single<LoginManagerUseCase> { LoginManagerUseCaseImpl() }
}
