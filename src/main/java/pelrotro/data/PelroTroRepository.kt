/*
 * Syncs push amp campaigns through one object that delegates local storage and network calls to
 * the injected repositories, so getBaseRequest, getQueryParams, getLastSyncTime, setLastSyncTime
 * and sendRequest come from them. syncCampaignData first checks the enablement gate. It then
 * builds query parameters from the stored last sync time, wraps them in a payload and a request,
 * and sends it. Only a successful result advances the stored sync time, and any failure becomes an
 * exception.
 */
package pelrotro.data

import android.os.Build
import com.moengage.core.exceptions.InvalidEncryptionKeyException
import com.moengage.core.internal.exception.NetworkRequestDisabledException
import com.moengage.core.internal.exception.NetworkRequestFailedException
import com.moengage.core.internal.model.ResultFailure
import com.moengage.core.internal.model.ResultSuccess
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.state.isOperational
import com.moengage.core.internal.utils.currentMillis
import org.json.JSONException
import pelrotro.local.LocalRepository
import pelrotro.model.CampaignList
import pelrotro.model.PelroTroSyncPayload
import pelrotro.model.PelroTroSyncRequest
import pelrotro.remote.RemoteRepository

internal class PelroTroRepository(
    private val localRepository: LocalRepository,
    private val remoteRepository: RemoteRepository,
    private val sdkInstance: SdkInstance
) : LocalRepository by localRepository, RemoteRepository by remoteRepository {

    @Throws(
        InvalidEncryptionKeyException::class,
        NetworkRequestDisabledException::class,
        NetworkRequestFailedException::class,
        JSONException::class
    )
    /**
     * onAppOpen is sent as the on_app_open query flag, and the method returns a campaign list or
     * throws one of the declared exceptions.
     */
    fun syncCampaignData(
        onAppOpen: Boolean
    ): CampaignList {
        if (isPelroTroSyncEnabled().not()) {
            throw NetworkRequestDisabledException("Account/SDK/Feature disabled.")
        }

        val baseRequest = getBaseRequest()
        // last_updated carries the value written by setLastSyncTime(currentMillis()) on the
        // previous success, sent as a decimal string.
        val queryParams = getQueryParams()
            .putBoolean("on_app_open", onAppOpen)
            .putString("last_updated", getLastSyncTime().toString())
            .putString("model", Build.MODEL)
            .build()
        val requestPayload =
            PelroTroSyncPayload(
                queryParams = queryParams
            )
        val requestData =
            PelroTroSyncRequest(
                baseRequest = baseRequest,
                payload = requestPayload,
                isEncrypted = false
            )

        // A failed call leaves the stored sync time unchanged, so the next sync sends the same
        // last_updated value again.
        when (val networkResult = sendRequest(requestData)) {
            is ResultSuccess -> {
                setLastSyncTime(currentMillis())
                return networkResult.data as CampaignList
            }
            is ResultFailure -> {
                throw NetworkRequestFailedException("API Sync Failed")
            }
        }
    }

    // Sync is allowed only when the SDK is operational and push amp is enabled remotely.
    fun isPelroTroSyncEnabled(): Boolean {
        return sdkInstance.isOperational() &&
            sdkInstance.remoteConfig.moduleStatus.isPelroTroEnabled
    }
}
