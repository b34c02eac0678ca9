package screendata

import app.epaper.CoverImageInfo
import java.util.Date
import kotlinx.collections.immutable.ImmutableMap

/**
 * The covers of one publication's e-paper screen: each issue date with its cover image.
 */
typealias EPaperScreenData = ImmutableMap<Date, CoverImageInfo>
