package sg.com.selsadex.platform.android.panoptes.dispatcher

/**
 * Keeps the app version seen last, so an install or update can be told apart.
 */
internal interface AppInstallStatusTracker {
    fun getAppVersionName(): String
    suspend fun writeAppVersionName(versionName: String)
    suspend fun readAppVersionName(): String?
}
