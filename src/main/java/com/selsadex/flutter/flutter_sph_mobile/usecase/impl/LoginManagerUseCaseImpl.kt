/*
 * Holds at most one LoginManager in an atomic reference. initOnce stores a manager only while none
 * is held, the getters read it, and clear empties it so that a later initOnce can store a new one.
 */
package com.selsadex.flutter.flutter_sph_mobile.usecase.impl

import com.selsadex.flutter.flutter_sph_mobile.usecase.LoginManagerUseCase
import sg.com.selsadex.platform.android.mysph.login.LoginManager
import java.util.concurrent.atomic.AtomicReference

class LoginManagerUseCaseImpl : LoginManagerUseCase {
    private val ref = AtomicReference<LoginManager?>()

    override fun initOnce(manager: LoginManager) {
        // compareAndSet succeeds only when the reference is empty, so a second call is ignored and
        // the first manager is kept.
        ref.compareAndSet(null, manager)
    }

    override fun getOrNull(): LoginManager? = ref.get()

    override fun require(): LoginManager =
        ref.get() ?: throw IllegalStateException("Auth not configured")

    override fun isConfigured(): Boolean = ref.get() != null

    override fun clear() {
        ref.set(null)
    }
}
