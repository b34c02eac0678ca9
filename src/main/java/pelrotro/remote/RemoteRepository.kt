package pelrotro.remote

import com.moengage.core.internal.model.NetworkResult
import pelrotro.model.PelroTroSyncRequest

/** The backend side of the push-amp sync. */
interface RemoteRepository {
    fun sendRequest(request: PelroTroSyncRequest): NetworkResult
}
