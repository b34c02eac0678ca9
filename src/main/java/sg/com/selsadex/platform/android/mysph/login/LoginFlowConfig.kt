package sg.com.selsadex.platform.android.mysph.login

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What one run of the login screen shows; handed to LoginActivity in its intent. */
@Parcelize
data class LoginFlowConfig(
    val lightBoxVersion: LightBoxVersion = LightBoxVersion.LightBox1,
    val showSignUp: Boolean = false,
    val biometricConfig: BiometricConfig = BiometricConfig(),
) : Parcelable

/** The web login page: LightBox1 (OAuth authorize page) or LightBox2 (standalone page of a pub). */
sealed class LightBoxVersion : Parcelable {
    @Parcelize
    data object LightBox1 : LightBoxVersion()

    @Parcelize
    data class LightBox2(val pubId: String) : LightBoxVersion()
}

/** Texts of the biometric prompt. */
@Parcelize
data class BiometricConfig(
    val title: String = "Biometric login",
    val subtitle: String = "",
    val description: String = "",
    val cancel: String = "Cancel",
    val usePassword: String = "Use password",
) : Parcelable
