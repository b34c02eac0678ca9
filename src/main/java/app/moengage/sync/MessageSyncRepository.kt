/*
 * Implements MessageSyncDataSource on MoEngage SDK internals. The last message-sync time lives in
 * the SDK preference store under a single key. Base requests and query parameters come from the
 * SDK helper functions for this context and SdkInstance.
 */
package app.moengage.sync

import android.content.Context
import com.moengage.core.internal.model.SdkInstance
import com.moengage.core.internal.model.database.DataAccessor
import com.moengage.core.internal.model.network.BaseRequest
import com.moengage.core.internal.utils.JsonObjectBuilder
import com.moengage.core.internal.utils.getBaseRequest
import com.moengage.core.internal.utils.getQueryParams

class MessageSyncRepository(
    private val context: Context,
    private val dataAccessor: DataAccessor,
    private val sdkInstance: SdkInstance
) : MessageSyncDataSource {
    override fun setLastSyncTime(time: Long) {
        // The same key is used by getLastSyncTime and clearData, so all three stay consistent only
        // if it is kept identical.
        dataAccessor.preference.putLong("last_message_sync", time)
    }

    override fun clearData() {
        dataAccessor.preference.removeKey("last_message_sync")
    }

    override fun getBaseRequest(): BaseRequest {
        // The member getBaseRequest takes no arguments, so this call with named arguments resolves
        // to the imported SDK function and does not recurse.
        return getBaseRequest(
            context = context,
            sdkInstance = sdkInstance
        )
    }

    override fun getLastSyncTime(): Long {
        // Returns 0 when no time was ever stored or after clearData, so 0 means no recorded sync.
        return dataAccessor.preference.getLong("last_message_sync", 0)
    }

    override fun getQueryParams(): JsonObjectBuilder {
        // Like getBaseRequest, the named arguments send this call to the imported SDK function,
        // not to this member.
        return getQueryParams(
            context = context,
            sdkInstance = sdkInstance
        )
    }
}
