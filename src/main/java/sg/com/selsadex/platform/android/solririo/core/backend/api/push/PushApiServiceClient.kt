package sg.com.selsadex.platform.android.solririo.core.backend.api.push

import sg.com.selsadex.platform.android.solririo.core.backend.api.PushApiService

/** Gives the Push API's Retrofit service. */
internal interface PushApiServiceClient {
    fun getOrCreateService(): PushApiService
}
