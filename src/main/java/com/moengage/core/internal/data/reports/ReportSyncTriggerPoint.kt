package com.moengage.core.internal.data.reports

import com.moengage.core.internal.utils.getDefaultJsonSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** What started a report batch sync. */
@Serializable
internal enum class ReportSyncTriggerPoint { APP_BACKGROUND, FLUSH_EVENT }

/** The JSON settings report batches are stored and sent with. */
internal fun getBatchSerializer(): Json = getDefaultJsonSerializer()
