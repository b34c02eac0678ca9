/*
 * Declares the contract for holding a LoginManager: installing one, checking for it, reading it as
 * nullable or required, and clearing it.
 */
package com.selsadex.flutter.flutter_sph_mobile.usecase

import sg.com.selsadex.platform.android.mysph.login.LoginManager

interface LoginManagerUseCase {
    fun getOrNull(): LoginManager?
    fun initOnce(manager: LoginManager)
    fun isConfigured(): Boolean

    fun require(): LoginManager

    fun clear()
}
