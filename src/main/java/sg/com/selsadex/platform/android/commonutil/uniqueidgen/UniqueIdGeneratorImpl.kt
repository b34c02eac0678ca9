/*
 * Produces an identifier for the device or install, tagged with its scope. generateId prefers the
 * App Set ID from Play services and falls back to a GUID from guidStorage, tagged
 * APP_INSTALLATION, when that lookup throws. getOrCreateId keeps the first result in createdId, so
 * later calls on the same instance return it. adsScoped works separately: it picks Google or
 * Huawei mobile services and returns their advertising ID. Blocking lookups run on Dispatchers.IO.
 */
package sg.com.selsadex.platform.android.commonutil.uniqueidgen

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.appset.AppSetIdInfo
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.ads.identifier.AdvertisingIdClient as AdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class UniqueIdGeneratorImpl(
    private val context: Context,
    private val guidStorage: UniqueIdSource = ContextGuidStorage(context)
) : UniqueIdGenerator {

    companion object {
        const val idLength = 8
    }

    private var createdId: ScopedId? = null

    /**
     * Catches any Exception from vendorScoped, including a failed await, so callers still get an
     * ID without Play services.
     */
    override suspend fun generateId(): ScopedId = try {
        vendorScoped()
    } catch (e: Exception) {
        ScopedId(id = appStorageScoped(), scope = ScopedId.Scope.APP_INSTALLATION)
    }

    /**
     * The cache lives only in this instance, so a new generator calls generateId again; with the
     * default ContextGuidStorage the fallback GUID persists in preferences.
     */
    override suspend fun getOrCreateId(): ScopedId = createdId ?: generateId().also { createdId = it }

    override suspend fun appStorageScoped(): String = withContext(Dispatchers.IO) { guidStorage.id }

    override suspend fun adsScoped(): String = withContext(Dispatchers.IO) {
        val mobileServiceId =
            if (isGooglePlayServicesAvailable()) {
                getGoogleAdId()
            } else if (isHuaweiMobileServicesAvailable()) {
                getHuaweiAdId()
            } else {
                throw UnknownMobileServicesException("Neither Google Play Services nor Huawei Mobile Services are available.")
            }

        return@withContext mobileServiceId
    }

    override suspend fun vendorScoped(): ScopedId = withContext(Dispatchers.IO) {
        val client = AppSet.getClient(context)
        val info = client.appSetIdInfo.await()
        // SCOPE_DEVELOPER means the ID is shared across one developer's apps, so it maps to
        // VENDOR; every other scope value maps to APP_INSTALLATION.
        val scope = when (info.scope) {
            AppSetIdInfo.SCOPE_DEVELOPER -> ScopedId.Scope.VENDOR
            else -> ScopedId.Scope.APP_INSTALLATION
        }
        ScopedId(
            id = info.id,
            scope = scope,
        )
    }

    private fun getGoogleAdId(): String {
        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
        // Opt-out is checked before the ID is read, so a limited user gets
        // AdTrackingLimitedException and never an ID.
        if (adInfo.isLimitAdTrackingEnabled) {
            throw AdTrackingLimitedException(
                AdTrackingLimitedException.AdTrackingService.GOOGLE_PLAY_SERVICES,
                "User has opted out of ad tracking with Google Play Services."
            )
        }
        // A null ID with tracking allowed becomes AdTrackingUnknownException.
        return adInfo.id ?: throw AdTrackingUnknownException("Advertising ID is null.")
    }

    private fun getHuaweiAdId(): String {
        val adInfo = AdClient.getAdvertisingIdInfo(context)
        if (adInfo.isLimitAdTrackingEnabled) {
            throw AdTrackingLimitedException(
                AdTrackingLimitedException.AdTrackingService.HUAWEI_MOBILE_SERVICES,
                "User has opted out of ad tracking with Huawei Mobile Services."
            )
        }
        return adInfo.id
    }

    private fun isGooglePlayServicesAvailable(): Boolean {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val connectionResult = googleApiAvailability.isGooglePlayServicesAvailable(context)
        return connectionResult == ConnectionResult.SUCCESS
    }

    private fun isHuaweiMobileServicesAvailable(): Boolean {
        val huaweiApiAvailability = HuaweiApiAvailability.getInstance()
        val connectionResult = huaweiApiAvailability.isHuaweiMobileServicesAvailable(context)
        return connectionResult == ConnectionResult.SUCCESS
    }
}
