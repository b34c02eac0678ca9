package registry

import com.moengage.core.internal.model.SdkInstance
import java.util.concurrent.ConcurrentHashMap

/**
 * The SDK instances the debugger module works with, by workspace id.
 */
internal object SdkInstanceRegistry {
    val instance: MutableMap<String, SdkInstance> = ConcurrentHashMap()
}
