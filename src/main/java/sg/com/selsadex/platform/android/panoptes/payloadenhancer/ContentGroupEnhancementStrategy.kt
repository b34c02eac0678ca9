package sg.com.selsadex.platform.android.panoptes.payloadenhancer

import java.net.URI
import java.net.URISyntaxException
import sg.com.selsadex.platform.android.commonutil.androidlogger.AndroidLogger
import sg.com.selsadex.platform.android.panoptes.core.payload.InternalPayloadKey

/**
 * Creates a new content group enhancer which extracts content groups from url.
 *
 * @param logger The logging instance.
 */
class ContentGroupEnhancementStrategy(private val logger: AndroidLogger): PayloadEnhancementStrategy {

    override suspend fun enhance(map: Map<String, Any?>): Map<String, Any?> {
        val url = map[InternalPayloadKey.Url.key] as? String

        // A missing URL leaves the map untouched. A blank URL, or one that fails to parse, falls
        // back to the level names.
        val contentGroups = when {
            url == null -> null
            url.isBlank() -> fromLevelNames(map)
            else -> {
                try {
                    fromUrlPath(url, map)
                } catch (e: URISyntaxException) {
                    logger.tag("Panoptes").error(e, "Failed to extract content groups from URL: $url")
                    fromLevelNames(map)
                }
            }
        }

        // Content group keys already in the map are overwritten.
        return map + (contentGroups ?: emptyMap<String, String>())
    }

    /**
     * Extracts content groups from level names in the specified hit.
     */
    private fun fromLevelNames(hit: Map<String, Any?>): Map<String, String> {
        val localHit = hit

        return buildMap {
            // content_group2 is only set when content_group is, because a chapter without a site
            // name is ignored.
            getNonBlankString(localHit, InternalPayloadKey.Level2SiteName.key)?.let { group1 ->
                put(CONTENT_GROUP, group1.lowercase())
                getNonBlankString(localHit, InternalPayloadKey.Chapter1.key)?.let { group2 ->
                    put(CONTENT_GROUP_2, group2.lowercase())
                }
            }
        }
    }

    /**
     * Extracts content groups from the specified URL path.
     */
    private fun fromUrlPath(url: String, hit: Map<String, Any?>): Map<String, String> {
        // The first non-empty path segment is skipped.
        val urlPath =
            URI(url.replace(WHITESPACE_RE, "")).path.split("/").filter { it.isNotEmpty() }.drop(1)

        // Example: path "/site/News/Asia/Local/x" gives News, Asia, Local, x after the skip. The
        // first three become content_group=news, content_group2=asia and content_group3=local.
        val contentGroups = urlPath.take(3)

        return when {
            // A path with at most one segment yields no groups and falls back to the level names.
            contentGroups.isEmpty() -> return fromLevelNames(hit)
            else -> contentGroups.mapIndexed { index, value ->
                val key = "content_group${ if(index == 0) "" else index + 1}"
               key to value.lowercase()
            }.toMap()
        }
    }

    /**
     * Gets a non-blank value from the hit for the specified field name.
     *
     * @return A non-blank value.
     */
    private fun getNonBlankString(hit: Map<String, Any?>, key: String) =
        (hit[key] as? String)?.takeIf { it.isNotBlank() }

    companion object {

        private const val CONTENT_GROUP = "content_group"

        private const val CONTENT_GROUP_2 = "content_group2"

        /**
         * Matches whitespace.
         */
        private val WHITESPACE_RE = "\\s".toRegex()
    }
}
