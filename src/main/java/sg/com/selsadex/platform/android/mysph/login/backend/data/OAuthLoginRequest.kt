/*
 * Carries the app, device and service details sent when exchanging an OAuth auth code, in a form
 * that kotlinx serialization can encode and that Android can pass through a Parcel. The
 * companion's make fills it from LoginConfig but leaves authCode at its empty default.
 * writeToParcel and the nested Creator must agree field for field, because a Parcel is read back
 * purely by position. makeOAuthExtendSessionRequest reuses the same identity fields to build a
 * session-extension request.
 */
package sg.com.selsadex.platform.android.mysph.login.backend.data

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.serialization.Serializable
import sg.com.selsadex.platform.android.mysph.login.LoginConfig

@Serializable
@Keep
data class OAuthLoginRequest(
    val appName: String = "",
    val appVersion: String = "",
    val authCode: String = "",
    val deviceCode: String = "",
    val deviceId: String = "",
    val deviceName: String = "",
    val osName: String = "",
    val osVersion: String = "",
    val serviceCode: String = "",
    val redirectUri: String = "",
    val iapOrder: IapOrder? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the ten strings in declaration order, so any reordering or new field here needs the
     * same change in createFromParcel, or values land in the wrong properties.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(appName)
            writeString(appVersion)
            writeString(authCode)
            writeString(deviceCode)
            writeString(deviceId)
            writeString(deviceName)
            writeString(osName)
            writeString(osVersion)
            writeString(serviceCode)
            writeString(redirectUri)
            // A leading int marks presence: 0 means no order follows, and 1 means the order's own
            // fields come next.
            if (iapOrder == null) {
                dest.writeInt(0)
            } else {
                dest.writeInt(1)
                iapOrder.writeToParcel(dest, flags)
            }
        }
    }

    /**
     * Copies the app, device and service fields, leaves out authCode and redirectUri, and adds the
     * given refresh token.
     */
    fun makeOAuthExtendSessionRequest(refreshToken: String): OAuthExtendSessionRequest {
        return OAuthExtendSessionRequest(
            appName = appName,
            appVersion = appVersion,
            deviceCode = deviceCode,
            deviceId = deviceId,
            deviceName = deviceName,
            refreshToken = refreshToken,
            osName = osName,
            osVersion = osVersion,
            serviceCode = serviceCode,
            iapOrder = iapOrder,
        )
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<OAuthLoginRequest> = Creator()

        /**
         * With iapOrder left at its null default, the request writes flag 0 when parcelled.
         */
        fun make(
            loginConfig: LoginConfig,
            iapOrder: IapOrder? = null,
        ): OAuthLoginRequest {

            return OAuthLoginRequest(
                appName = loginConfig.appNameForLogin,
                appVersion = loginConfig.appVersion,
                deviceCode = loginConfig.deviceCode,
                deviceId = loginConfig.deviceId,
                deviceName = loginConfig.deviceName,
                osName = loginConfig.deviceOsName,
                osVersion = loginConfig.deviceOsVersion,
                serviceCode = loginConfig.appServiceCode,
                redirectUri = loginConfig.loginRedirectUrl,
                iapOrder = iapOrder,
            )
        }
    }

    class Creator : Parcelable.Creator<OAuthLoginRequest> {

        override fun createFromParcel(parcel: Parcel): OAuthLoginRequest {
            // Reads in exactly the order writeToParcel wrote, and the non-null assertions hold for
            // parcels it produced, since every string came from a non-null property.
            return OAuthLoginRequest(
                appName = parcel.readString()!!,
                appVersion = parcel.readString()!!,
                authCode = parcel.readString()!!,
                deviceCode = parcel.readString()!!,
                deviceId = parcel.readString()!!,
                deviceName = parcel.readString()!!,
                osName = parcel.readString()!!,
                osVersion = parcel.readString()!!,
                serviceCode = parcel.readString()!!,
                redirectUri = parcel.readString()!!,
                iapOrder = parcel.readInt().let { flag ->
                    if (flag == 0) null else parcelableCreator<IapOrder>().createFromParcel(parcel)
                },
            )
        }

        override fun newArray(size: Int): Array<OAuthLoginRequest?> {
            return arrayOfNulls(size)
        }
    }
}
