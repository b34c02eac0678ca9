/*
 * Turns Retrofit responses from the push API into domain results, copying nested topic details
 * field by field through private mappers. A failed HTTP status gives a result with only the status
 * code and HTTP reason phrase. A successful response without a body throws EmptyResponseException.
 */
package sg.com.selsadex.platform.android.solririo.core.backend.api.push.extensions

import retrofit2.Response
import sg.com.selsadex.platform.android.solririo.core.backend.api.push.AutodownloadApiDetail
import sg.com.selsadex.platform.android.solririo.core.backend.api.push.ConfigApiDetail
import sg.com.selsadex.platform.android.solririo.core.backend.api.push.PushApiResponse
import sg.com.selsadex.platform.android.solririo.core.backend.api.push.PushApiTopicsResponse
import sg.com.selsadex.platform.android.solririo.core.backend.api.push.TopicApiDetail
import sg.com.selsadex.platform.android.solririo.core.backend.data.AutodownloadDetail
import sg.com.selsadex.platform.android.solririo.core.backend.data.ConfigDetail
import sg.com.selsadex.platform.android.solririo.core.backend.data.PushResponse
import sg.com.selsadex.platform.android.solririo.core.backend.data.TopicDetail
import sg.com.selsadex.platform.android.solririo.core.backend.data.TopicsData
import sg.com.selsadex.platform.android.solririo.core.backend.data.TopicsResponse
import sg.com.selsadex.platform.android.solririo.core.backend.exceptions.EmptyResponseException

/**
 * Copies name, code and value unchanged; the config and topic mappers below do the same.
 */
private fun AutodownloadApiDetail.toAutodownloadDetail(): AutodownloadDetail =
    AutodownloadDetail(name, code, value)

private fun ConfigApiDetail.toConfigDetail(): ConfigDetail =
    ConfigDetail(name, code, value)

internal fun Response<PushApiResponse>.toPushResponse(): PushResponse {
    // On failure the body is never read, so an error body cannot throw here.
    if (!isSuccessful) return PushResponse(code(), message())
    val response = body() ?: throw EmptyResponseException()
    // An empty server message falls back to the HTTP reason phrase, but a null one stays null.
    return PushResponse(code(), response.message?.ifEmpty { message() })
}

private fun TopicApiDetail.toTopicDetail(): TopicDetail =
    TopicDetail(name, code, value)

internal fun Response<PushApiTopicsResponse>.toTopicsResponse(): TopicsResponse {
    if (!isSuccessful) return TopicsResponse(code(), message())
    val response = body() ?: throw EmptyResponseException()
    val topics = response.topics
    // Each of the three groups maps element by element, keeping order, and an empty list stays
    // empty.
    return TopicsResponse(
        code(),
        response.message?.ifEmpty { message() },
        TopicsData(
            topics.editorial.map { it.toTopicDetail() },
            topics.autodownload.map { it.toAutodownloadDetail() },
            topics.config.map { it.toConfigDetail() }
        )
    )
}
