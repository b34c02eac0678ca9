package article

import com.moengage.core.internal.cache.CachedInstanceProvider

/** The article-open listeners of each SDK instance; an instance's are dropped when it is de-initialised. */
internal object ArticleOpenListener {
    private val listeners = CachedInstanceProvider<MutableList<(String) -> Unit>>()

    fun onInstanceDeInitialised(instanceId: String) {
        listeners.removeInstance(instanceId)
    }
}
