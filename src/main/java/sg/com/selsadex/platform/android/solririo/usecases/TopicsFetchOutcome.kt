package sg.com.selsadex.platform.android.solririo.usecases

import sg.com.selsadex.platform.android.solririo.SolririoTopics

/** The result of one shared topics fetch. */
internal sealed class TopicsFetchOutcome {
    class Success(val topics: SolririoTopics) : TopicsFetchOutcome()
    class Failure(val code: String, val message: String) : TopicsFetchOutcome()
}
