/*
 * Converts clicks between the in-memory form and the stored row. The two optional and structured
 * parts are turned into JSON text on the way in and parsed back on the way out, using the same
 * default serializer.
 */
package brilebex.mapper

import brilebex.payload.BrileBexClickDebugMetaData
import brilebex.payload.BrileBexClickMeta
import brilebex.payload.BrileBexClickMetaData
import campaigns.core.local.BrileBexClickEntity
import com.moengage.core.internal.utils.getDefaultJsonSerializer

/** Maps a click to its stored row and back; the debug and meta data are stored as JSON. */
class BrileBexClickMapper {

    /**
     * Widens the Int id to Long. A null debugMeta stays null instead of becoming a JSON "null"
     * string.
     */
    fun toEntity(click: BrileBexClickMeta): BrileBexClickEntity = BrileBexClickEntity(
        id = click.id.toLong(),
        campaignInfo = click.campaignInfo,
        clickTimestamp = click.clickTimestamp,
        debugMeta = click.debugMeta?.let { getDefaultJsonSerializer().encodeToString(BrileBexClickDebugMetaData.serializer(), it) },
        metaData = getDefaultJsonSerializer().encodeToString(BrileBexClickMetaData.serializer(), click.metaData),
    )

    /**
     * Parsing throws if the stored metaData or debugMeta text is not valid JSON for its type.
     */
    fun toBrileBexClickMeta(entity: BrileBexClickEntity): BrileBexClickMeta = BrileBexClickMeta(
        id = entity.id.toInt(),
        campaignInfo = entity.campaignInfo,
        clickTimestamp = entity.clickTimestamp,
        debugMeta = entity.debugMeta?.let { getDefaultJsonSerializer().decodeFromString(BrileBexClickDebugMetaData.serializer(), it) },
        metaData = getDefaultJsonSerializer().decodeFromString(BrileBexClickMetaData.serializer(), entity.metaData),
    )
}
