package com.selsadex.flutter.flutter_sph_mobile.ui.dialog

import sg.com.selsadex.platform.android.mysph.login.views.biometric.BiometricDialogFactory

/** Implemented by a host activity that supplies its own biometric dialogs to the auth channel. */
interface BiometricDialogFactoryProvider {
    fun provideBiometricDialogFactory(): BiometricDialogFactory
}
