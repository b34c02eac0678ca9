/*
 * Unserialized click record; id defaults to -1 and debugMeta may be null.
 */
package brilebex.payload

data class BrileBexClickMeta(
    val id: Int = -1,
    val campaignInfo: String,
    val clickTimestamp: Long,
    val debugMeta: BrileBexClickDebugMetaData?,
    val metaData: BrileBexClickMetaData
) {

}
