/*
 * Converts an analytics DownloadError into a PaperBoyError whose error source is always CCI.
 */
package app.error

import analytics.event.DownloadError
import sg.com.selsadex.platform.android.epaper.error.ErrorSource
import sg.com.selsadex.platform.android.epaper.error.PaperBoyError

/**
 * Service and error fields are copied from the receiver, while issue URL and ID come only from the
 * arguments and stay null when omitted.
 */
fun DownloadError.createCciError(
    issueUrl: String? = null,
    issueId: String? = null
): PaperBoyError =
    PaperBoyError(
        errorSource = ErrorSource.CCI,
        issueUrl = issueUrl,
        issueId = issueId,
        serviceName = this.serviceName,
        serviceMethod = this.serviceMethod,
        errorCode = this.errorCode,
        errorSpecificCode = this.errorSpecificCode,
        errorDescription = this.errorDescription
    )
