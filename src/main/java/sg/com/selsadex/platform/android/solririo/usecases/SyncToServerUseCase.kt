package sg.com.selsadex.platform.android.solririo.usecases

import java.io.IOException
import retrofit2.HttpException
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.solririo.core.backend.api.push.PushApiHandler
import sg.com.selsadex.platform.android.solririo.core.backend.data.TopicCategory
import sg.com.selsadex.platform.android.solririo.core.backend.data.UpdateSubscriptionRequest
import sg.com.selsadex.platform.android.solririo.core.storage.autodownload.AutodownloadStorage
import sg.com.selsadex.platform.android.solririo.core.storage.settings.ConfigStorage
import sg.com.selsadex.platform.android.solririo.core.storage.tokens.TokenStorage
import sg.com.selsadex.platform.android.solririo.core.storage.topics.TopicsStorage

/**
 * Sends the stored topics of every category and the stored tokens to the Push API. The pending
 * sync flag is up while local changes have not reached the backend.
 */
internal class SyncToServerUseCase(
    private val pushApiHandler: PushApiHandler,
    private val topicsStorage: TopicsStorage,
    private val autodownloadStorage: AutodownloadStorage,
    private val configStorage: ConfigStorage,
    private val tokenStorage: TokenStorage,
    private val publication: String,
    private val logger: AndroidLogger,
) {
    suspend operator fun invoke(
        deviceId: String,
        appVersion: String,
        onSuccess: () -> Unit,
        onError: (String, String) -> Unit,
    ) {
        topicsStorage.savePendingSyncStatus(true)
        val request = UpdateSubscriptionRequest(
            deviceId = deviceId,
            pub = publication,
            tokens = tokenStorage.getAllTokens(),
            topics = mapOf(
                TopicCategory.EDITORIAL.value to topicsStorage.getEditorialTopics().associate { it.code to it.value },
                TopicCategory.AUTODOWNLOAD.value to autodownloadStorage.getAutodownloadTopics().associate { it.code to it.value },
                TopicCategory.CONFIG.value to configStorage.getConfigTopics().associate { it.code to it.value },
            ),
            appVersion = appVersion,
        )
        try {
            val response = pushApiHandler.updateSubscribedTopics(publication, request)
            if (response.code == 200) {
                topicsStorage.savePendingSyncStatus(false)
                onSuccess()
            } else {
                logger.tag(TAG).warn("Sync failed, code: ${response.code}")
                onError(response.code.toString(), response.message.orEmpty())
            }
        } catch (e: HttpException) {
            onError(e.code().toString(), e.message())
        } catch (e: IOException) {
            logger.tag(TAG).warn("Sync failed: no network (${e.message})")
            onError(NETWORK_ERROR, e.message.orEmpty())
        }
    }

    companion object {
        const val NETWORK_ERROR = "network_error"
        private const val TAG = "Solririo.SyncToServerUseCase"
    }
}
