package analytics.eventmap

/**
 * An event Panoptes can send; rulesets are keyed by it.
 */
interface EventKey {
    fun getName(): String
}
