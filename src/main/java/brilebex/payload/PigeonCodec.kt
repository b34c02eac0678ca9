package brilebex.payload

/** The campaign parameter (`moeq`) read from a universal link. */
data class PigeonCodec(val campaignInfo: String)
