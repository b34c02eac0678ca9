package app.moengage.sync

import com.moengage.core.internal.model.network.BaseRequest
import com.moengage.core.internal.utils.JsonObjectBuilder

/** The stored side of the message sync: the last sync's time and what each request carries. */
interface MessageSyncDataSource {
    fun setLastSyncTime(time: Long)

    fun clearData()

    fun getBaseRequest(): BaseRequest

    fun getLastSyncTime(): Long

    fun getQueryParams(): JsonObjectBuilder
}
