package sg.com.selsadex.platform.android.panoptes.payloadenhancer

import sg.com.selsadex.platform.android.commonutil.uniqueidgen.UniqueIdGenerator
import sg.com.selsadex.platform.android.panoptes.core.payload.InternalPayloadKey

/**
 * Creates a new payload enhancement strategy which adds SUID.
 *
 * @param uniqueIdGenerator The unique ID generator.
 */
class SuidEnhancementStrategy(private val uniqueIdGenerator: UniqueIdGenerator): PayloadEnhancementStrategy {

    override suspend fun enhance(map: Map<String, Any?>): Map<String, Any?> {
        // The ID is read on every call and replaces any Suid value already in the map.
        return map + (InternalPayloadKey.Suid.key to uniqueIdGenerator.getOrCreateId().id)
    }
}
