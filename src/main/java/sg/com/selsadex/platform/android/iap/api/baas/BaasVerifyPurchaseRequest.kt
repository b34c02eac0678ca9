/*
 * Builds the body of a purchase-verification request. create copies the device id, service code
 * and app name from CreationParameters and takes the package name, purchase token and product id
 * from its Purchase. It asks the AndroidBuild for the app version, device code, device name and OS
 * details. The data class is serializable through kotlinx.serialization, and @Keep stops code
 * shrinking from removing or renaming it. create never sets username or token, so both keep their
 * declared defaults.
 */
package sg.com.selsadex.platform.android.iap.api.baas

import android.content.Context
import androidx.annotation.Keep
import build.AndroidBuild
import kotlinx.serialization.Serializable
import sg.com.selsadex.platform.android.iap.core.Purchase

@Keep
@Serializable
data class BaasVerifyPurchaseRequest(
    val deviceId: String,
    val packageName: String,
    val purchaseToken: String,
    val serviceCode: String,
    val subscriptionId: String,
    val appName: String,
    val appVersion: String,
    val deviceCode: String,
    val deviceName: String,
    val osName: String,
    val osVersion: String,
    val username: String = "Google Play subscriber",
    val token: String = "",
) {
    companion object {
        /**
         * Only appVersion and deviceCode need the Context. The Purchase's productId becomes
         * subscriptionId.
         */
        fun create(
            context: Context,
            creationParameters: CreationParameters,
            deviceAndroidBuild: AndroidBuild,
        ) = BaasVerifyPurchaseRequest(
            deviceId = creationParameters.deviceId,
            packageName = creationParameters.purchase.packageName,
            purchaseToken = creationParameters.purchase.purchaseToken,
            serviceCode = creationParameters.serviceCode,
            subscriptionId = creationParameters.purchase.productId,
            appName = creationParameters.appName,
            appVersion = deviceAndroidBuild.appVersion(context = context),
            deviceCode = deviceAndroidBuild.deviceCode(context = context),
            deviceName = deviceAndroidBuild.deviceName(),
            osName = deviceAndroidBuild.osName(),
            osVersion = deviceAndroidBuild.osVersion(),
        )

        /**
         * A plain class with hand-written equals, hashCode and toString, so two instances holding
         * the same four values compare equal.
         */
        class CreationParameters(
            val deviceId: String,
            val serviceCode: String,
            val appName: String,
            val purchase: Purchase,
        ) {
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is CreationParameters) return false

                if (deviceId != other.deviceId) return false
                if (serviceCode != other.serviceCode) return false
                if (appName != other.appName) return false
                // Purchase equality relies on Purchase's own equals.
                if (purchase != other.purchase) return false

                return true
            }

            override fun hashCode(): Int {
                // Combines the four hashes with the multiplier 31; Int overflow just wraps. Equal
                // fields give equal results, which keeps hashCode consistent with equals.
                var result = deviceId.hashCode()
                result = 31 * result + serviceCode.hashCode()
                result = 31 * result + appName.hashCode()
                result = 31 * result + purchase.hashCode()
                return result
            }

            override fun toString(): String {
                return "CreationParameters(deviceId=$deviceId, serviceCode=$serviceCode, appName=$appName, purchase=$purchase)"
            }
        }
    }
}
