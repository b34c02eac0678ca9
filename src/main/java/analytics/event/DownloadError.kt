package analytics.event

/**
 * Why an issue or one of its files could not be downloaded: the service and method that failed,
 * the HTTP status (or -1 when no answer came), a specific code and a description.
 */
data class DownloadError(
    val serviceName: String,
    val serviceMethod: String,
    val errorCode: Int,
    val errorSpecificCode: String,
    val errorDescription: String?,
)
