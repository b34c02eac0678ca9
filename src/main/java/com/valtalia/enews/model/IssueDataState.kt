/*
 * Keeps one issue's download progress and metadata in memory and mirrors it to a state.json file
 * in the given directory. The constructor loads whichever keys the file holds, or creates the file
 * with an empty object. Every setter, add or subtract call and update then rewrites the whole file
 * through persist(). getProgressPercent derives a percentage from either file counts or byte
 * counts, depending on the embed kit settings. hasErrors reports whether the last load or persist
 * hit a JSONException.
 */
package com.valtalia.enews.model

import com.valtalia.enews.settings.CCISettingsManager
import com.valtalia.enews.util.FileUtils
import com.valtalia.enews.util.JsonUtils
import com.newrelic.agent.android.instrumentation.LogInstrumentation
import n8.IssueState
import app.logging.AppLogger
import org.json.JSONException
import org.json.JSONObject
import app.log.AppLog
import java.io.File

class IssueDataState(pDirPath: String) : IssueState {
    val stateFile = File(pDirPath, "state.json")

    @Volatile
    private var lastUpdated : String = ""

    @Volatile
    private var onlineArticleUrl : String = ""

    @Volatile
    private var totalBytes : Long = 0

    @Volatile
    private var totalFiles : Int = 0

    @Volatile
    private var issueIdentifier : String = ""

    /**
     * Defaults to DOWNLOADED, so a state built from a missing or empty file reports 100 percent
     * progress until another state is set.
     */
    @Volatile
    private var downloadState: IssueDownloadState = IssueDownloadState.DOWNLOADED
    @Volatile
    private var originalUrl: String = ""
    @Volatile
    private var downloadedBytes = 0L
    @Volatile
    private var downloadedFiles = 0

    @Volatile
    private var lockedFromAutoDelete = false

    @Volatile
    private var timeWhenDownloaded: Long = 0
    /**
     * Not volatile; the constructor and persist set it, and it becomes true after a JSONException
     * in either.
     */
    private var hasErrors = false

    // Loads the persisted state, or creates an empty state file when none exists yet
    init {
        // Each key is optional, and a missing key leaves its field at the default declared above.
        if (stateFile.exists()) {
            try {
                val json = JsonUtils.readJson(stateFile)
                if (json.has("download_state")) {
                    downloadState = IssueDownloadState.fromStorageValue(json.getString("download_state"))
                }
                if (json.has("original_url")) {
                    originalUrl = json.getString("original_url")
                }
                if (json.has("downloaded_bytes")) {
                    downloadedBytes = json.getLong("downloaded_bytes")
                }
                if (json.has("downloaded_files")) {
                    downloadedFiles = json.getString("downloaded_files").toInt()
                }
                if (json.has("last_updated")) {
                    lastUpdated = json.getString("last_updated")
                }
                if (json.has("total_bytes")) {
                    totalBytes = json.getLong("total_bytes")
                }
                if (json.has("total_files")) {
                    totalFiles = json.getInt("total_files")
                }
                if (json.has("issue_identifier")) {
                    issueIdentifier = json.getString("issue_identifier")
                }
                if (json.has("time_when_downloaded")) {
                    timeWhenDownloaded = json.getLong("time_when_downloaded")
                }
                if (json.has("locked_from_auto_delete")) {
                    lockedFromAutoDelete = json.getBoolean("locked_from_auto_delete")
                }
                if (json.has("online_article_url")) {
                    onlineArticleUrl = json.getString("online_article_url")
                }
                hasErrors = false
            } catch (e: JSONException) {
                // Fields read before the failing key keep their loaded values and the rest keep
                // defaults, so issueIdentifier in the log below may still be empty; the file
                // itself is not rewritten here.
                hasErrors = true
                AppLog.log(AppLogger.appendLog("Exception initialising IssueDataState for : ${this.issueIdentifier} with exception : ${e.message}\n${e.stackTraceToString()}"))
                AppLog.log(AppLogger.appendLog("${stateFile.path} : File contents that has JSONException : ${FileUtils.readFile(stateFile)}"))
            }
        } else {
            // Writing an empty object lets later loads parse the file without error while every
            // field stays at its default.
            stateFile.createNewFile()
            stateFile.writeText("{}")
        }
    }

    override fun getDownloadState(): IssueDownloadState = downloadState
    override fun getOriginalUrl(): String = originalUrl

    override fun hasErrors(): Boolean = hasErrors


    override var isLockedFromAutoDelete: Boolean
        get() =lockedFromAutoDelete
        set(value) {
            lockedFromAutoDelete = value
            persist()
        }

    override fun getDownloadedBytes(): Long? = downloadedBytes

    override fun getTimeWhenDownloaded(): Long = timeWhenDownloaded

    override fun getIssueIdentifier(): String = issueIdentifier

    @Synchronized
    fun addDownloadedBytes(value: Long) {
        downloadedBytes += value
        persist()
    }

    @Synchronized
    fun addDownloadedFiles(value: Int) {
        downloadedFiles += value
        persist()
    }

    fun getLastUpdated(): String{
        return lastUpdated
    }

    fun getDownloadedFiles(): Int{
        return downloadedFiles
    }

    fun getOnlineArticleUrl(): String {
        return onlineArticleUrl
    }

    /**
     * Returns 100.0 whenever the state is DOWNLOADED, whatever the counts. The mode string "Files"
     * selects file counts, and any other value selects bytes; for example, 10 of 40 files gives
     * 25.0. A zero total returns 0.0 instead of the NaN or Infinity the double division would
     * give.
     */
    fun getProgressPercent(): Double = if (downloadState == IssueDownloadState.DOWNLOADED) {
        100.0
    } else if(CCISettingsManager.INSTANCE.getCCIEmbedKitSettings().getProgressCalculationMode() == "Files") {
        if (totalFiles == 0) 0.0 else downloadedFiles.toDouble() / totalFiles * 100
    }else{
        if (totalBytes == 0L) 0.0 else downloadedBytes.toDouble() / totalBytes * 100
    }

    fun getTotalBytes() : Long?{
        return totalBytes
    }

    fun getTotalFiles(): Int = totalFiles

    @Synchronized
    fun persist(){
        val json = JSONObject()

        try {
            json.put("issue_identifier", this.issueIdentifier)
            json.put("download_state", this.downloadState.getStorageValue())
            // Blank here means only characters up to the space code, such as spaces and control
            // characters; on the next load the absent key leaves originalUrl empty.
            if(this.originalUrl.trim { it <= ' ' }.isNotEmpty()) { //Do not write original url if it's empty
                json.put("original_url", this.originalUrl)
            }
            json.put("downloaded_bytes", this.downloadedBytes)
            json.put("last_updated", this.lastUpdated)
            json.put("total_bytes", this.totalBytes)
            json.put("downloaded_files", this.downloadedFiles)
            json.put("total_files", this.totalFiles)
            json.put("time_when_downloaded",this.timeWhenDownloaded)
            json.put("locked_from_auto_delete",this.lockedFromAutoDelete)
            json.put("online_article_url", this.onlineArticleUrl)
            JsonUtils.writeJson(json, stateFile)
            // A successful write clears an error flag left by an earlier failed load or write.
            hasErrors = false
        } catch (e: JSONException) {
            LogInstrumentation.e("Could not persist '", "${stateFile.path}'", e)
            hasErrors = true
            AppLog.log(AppLogger.appendLog("Exception writing IssueDataState for : ${this.issueIdentifier}"))
        }
    }


    @Synchronized
    fun subtractDownloadedBytes(value: Long){
        downloadedBytes -= value
        persist()
    }



    /**
     * Sets four fields and writes the file once, where separate setters would each write it; this
     * path also skips the SUSPENDED rule of setDownloadState.
     */
    @Synchronized
    fun update(downloadState: IssueDownloadState, originalUrl: String, downloadedBytes: Long, downloadedFiles: Int){
        this.downloadState = downloadState
        this.originalUrl = originalUrl
        this.downloadedBytes = downloadedBytes
        this.downloadedFiles = downloadedFiles
        persist()
    }

    fun setOriginalUrl(pCCIObjectsJsonUrl: String){
        this.originalUrl = pCCIObjectsJsonUrl
        persist()
    }

    fun setDownloadState(newDownloadState: IssueDownloadState ){
        // Setting the same state does nothing and writes nothing. SUSPENDED is accepted only from
        // DOWNLOADING, so DOWNLOADED to SUSPENDED is ignored while DOWNLOADING to SUSPENDED is
        // applied; any other target state is applied.
        if(downloadState != newDownloadState){
            if(newDownloadState != IssueDownloadState.SUSPENDED || downloadState == IssueDownloadState.DOWNLOADING){
                downloadState = newDownloadState
                persist()
            }

        }
    }
    override fun toString(): String {
        return "DownloadState:${downloadState.getDisplayName()} totalBytes:$totalBytes lastUpdatedDate:$lastUpdated"
    }

    fun setIssueIdentifier(pIssueIdentifier: String){
        this.issueIdentifier = pIssueIdentifier
        persist()
    }

    fun setLastUpdated(pLastUpdated: String){
        this.lastUpdated = pLastUpdated
        persist()
    }
    fun setTimeWhenDownloaded(pValue: Long){
        timeWhenDownloaded = pValue
        persist()
    }

    fun setTotalBytes(pTotalBytes: Long){
        this.totalBytes = pTotalBytes
        persist()
    }

    fun setTotalFiles(pTotalFiles: Int){
        this.totalFiles = pTotalFiles
        persist()
    }

    companion object {
        @JvmField
        val logTag: String = IssueDataState::class.java.name
    }
}
